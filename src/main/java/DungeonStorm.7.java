import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class DungeonStorm extends MIDlet implements CommandListener {

    byte flagByte;
    int[] intTable;

    /**
     * Full-screen Nokia canvas. Each screen first clears the whole area, so nothing from an
     * earlier frame shows through.
     */
    class BoardCanvas extends FullCanvas {

        /**
         * Draws one frame of the loading, title, story, credits and board screens. loadState 2 and
         * 1 take precedence over startRoom. Any startRoom value matched by no branch is left
         * black.
         */
        public void paintScene(Graphics g) {
            if (loadState == 2) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(0, 0, 0);
                g.setClip(0, 0, screenWidth, height);
                g.fillRect(0, 0, screenWidth, height);
                g.setColor(0xffffff);
                // Anchor 17 is HCENTER | TOP, so each line is centered on centerX. The lines are
                // 30 px apart.
                g.drawString(itemNames[23], centerX, 70, 17);
                g.drawString(itemNames[24], centerX, 100, 17);
                g.drawString(itemNames[25], centerX, 130, 17);
                return;
            } else if (loadState == 1) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(0, 0, 0);
                g.setClip(0, 0, screenWidth, height);
                g.fillRect(0, 0, screenWidth, height);
                g.setColor(0xffffff);
                g.drawString(itemNames[14], centerX, 100, 17);
                return;
            }
            g.setColor(0, 0, 0);
            g.setClip(0, 0, screenWidth, height);
            g.fillRect(0, 0, screenWidth, height);
            g.setColor(0xdbc7ab);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

            // Values -5 to -2 each show one picture centered on white. Anchor 3 is HCENTER |
            // VCENTER.
            if (startRoom == -5) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, height);
                g.drawImage(images[58], screenWidth / 2, height / 2, 3);
                return;
            } else if (startRoom == -4) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, height);
                g.drawImage(images[57], screenWidth / 2, height / 2, 3);
                return;
            } else if (startRoom == -3) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, height);
                g.drawImage(images[69], screenWidth / 2, height / 2, 3);
                return;
            } else if (startRoom == -2) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, height);
                g.drawImage(images[70], screenWidth / 2, height / 2, 3);
                return;
            } else if (startRoom == -1) {
                // first pass: blinking tile layer
                for (int i = 0; i < rowLengths[cursor]; i += 2) {
                    // byteRows holds x,y offset pairs, so rowLengths[cursor] must be even or the
                    // read of i + 1 runs past the pair.
                    byte xTmp = byteRows[cursor][i];
                    byte yTmp = byteRows[cursor][i + 1];
                    // only cells inside the 7x7 grid
                    if (lockX + xTmp > -1 && lockX + xTmp < 7
                            && lockY + yTmp > -1 && lockY + yTmp < 7) {
                        // Six buffer slots cycle with cursor, so buffer1, buffer2, auxBytes1 and
                        // auxBytes2 need at least 6 entries each. The clip is one cell wide and
                        // ends at the cell's base line.
                        int buffer_index = cursor % 6;
                        g.setClip(intRows[cursor][i] - offsetX,
                                intRows[cursor][i + 1] - buffer2[buffer_index] - offsetY,
                                buffer1[buffer_index],
                                buffer2[buffer_index]);
                        // Swaps the two tile images every 20 units of glowTick: 0 to 19 shows the
                        // first, 20 to 39 the second.
                        if((glowTick % 40) < 20) {
                            // Anchor 36 is BOTTOM | LEFT, so intRows gives each cell's bottom-left
                            // corner on the board.
                            g.drawImage(images[48], intRows[cursor][i] - offsetX,
                                    intRows[cursor][i + 1] - offsetY, 36);
                        } else {
                            g.drawImage(images[54], intRows[cursor][i] - offsetX,
                                    intRows[cursor][i + 1] - offsetY, 36);
                        }
                    }
                }

                // second pass: objects taken from the 7x7 map string
                for (int i = 0; i < rowLengths[cursor]; i += 2) {
                    // Runs after the whole tile pass, so every object paints over every tile, not
                    // only over the tiles drawn before it.
                    byte xTmp = byteRows[cursor][i];
                    byte yTmp = byteRows[cursor][i + 1];
                    if (lockX + xTmp > -1 && lockX + xTmp < 7
                            && lockY + yTmp > -1 && lockY + yTmp < 7) {
                        // The map string holds one char per cell of the 7x7 grid. The char codes
                        // themselves, not printable letters, pick what is drawn.
                        char tmp = messageText.charAt((lockX + yTmp) * 7 + lockY + xTmp);
                        int buffer_index = cursor % 6;

                        // Only codes 1 and 4 draw anything. Every other cell keeps just its tile.
                        switch (tmp) {
                            case 1: {
                                // The animated strip shows while glowTick is 91 to 189 or above
                                // 270. Outside those windows the still image is drawn instead.
                                if ((glowTick > 90 && glowTick < 190) || glowTick > 270) {
                                    // animated strip, 52 pixels per frame
                                    g.setClip(intRows[cursor][i] - offsetX + auxBytes1[buffer_index],
                                            intRows[cursor][i + 1] - auxBytes2[buffer_index] - 74 - offsetY,
                                            52, 74);
                                    // Shifting the strip left by glowFrame * 52 puts frame
                                    // glowFrame inside the 52 px clip. Frame 2, for example,
                                    // starts 104 px into the strip.
                                    g.drawImage(images[38], intRows[cursor][i]
                                            + auxBytes1[buffer_index] - offsetX - glowFrame
                                            * 52, intRows[cursor][i + 1] - offsetY
                                            - auxBytes2[buffer_index], 36);
                                } else {
                                    g.setClip(intRows[cursor][i] - offsetX + auxBytes1[buffer_index],
                                            intRows[cursor][i + 1] - auxBytes2[buffer_index] - 32 - offsetY,
                                            50, 32);
                                    g.drawImage(images[55], intRows[cursor][i] + auxBytes1[buffer_index] - offsetX,
                                            intRows[cursor][i + 1] - offsetY - auxBytes2[buffer_index], 36);
                                }
                                break;
                            }
                            case 4: {
                                // The clip ends 2 px below the base line, while the images are
                                // anchored 4 px below it, so their bottom 2 px are cut off.
                                g.setClip(intRows[cursor][i] - offsetX + auxBytes1[buffer_index],
                                        intRows[cursor][i + 1] - auxBytes2[buffer_index] - 87 - offsetY,
                                        64, 89);
                                g.drawImage(images[16], intRows[cursor][i] + auxBytes1[buffer_index] - offsetX,
                                        intRows[cursor][i + 1] - offsetY - auxBytes2[buffer_index] + 4, 36);
                                // Drawn second, so it lies over image 16 in the same spot.
                                g.drawImage(images[51], intRows[cursor][i] + auxBytes1[buffer_index] - offsetX,
                                        intRows[cursor][i + 1] - offsetY - auxBytes2[buffer_index] + 4, 36);
                                break;
                            }
                        }
                    }
                }

                // Restores the full clip, which the cell passes left set to the last cell.
                g.setClip(0, 0, screenWidth, height);
                g.drawImage(images[0], 0, height / 2, 6);
                g.drawImage(images[1], 0, 0, 20);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // blinking outlined caption
                if (cursor % 12 < 6) {
                    // The caption shows for 6 of every 12 cursor values. Drawing it in black one
                    // pixel left, right, up and down, then in white on top, gives it a 1 px
                    // outline. Anchor 33 is HCENTER | BOTTOM.
                    g.setColor(0, 0, 0);
                    for (int i = -1; i < 2; i += 2) {
                        g.drawString(itemNames[22], screenWidth / 2 + i, height - 1, 33);
                        g.drawString(itemNames[22], screenWidth / 2, height - 1 + i, 33);
                    }
                    g.setColor(0xffffff);
                    g.drawString(itemNames[22], screenWidth / 2, height - 1, 33);
                }
                return;
            } else if (startRoom == 100) {
                // slide the menu in from the top
                if (score < 184) {
                    // The predecrement makes each frame add one less than the last, so the slide
                    // slows. With cycle 20 the steps are 19, 18, 17 and so on. The test comes
                    // before the add, so score can pass 184 by up to one step.
                    score += (--cycle);
                }
                // per-row sway offsets
                inventory[0] = (sin(glowTick) * 3) >> 12;
                // The shift by 12 divides by 4096, rounding down. A sin value of 4096 gives
                // offsets of 3, 5, 7 and 9 px, so lower rows sway further.
                inventory[1] = (sin(glowTick) * 5) >> 12;
                inventory[2] = (sin(glowTick) * 7) >> 12;
                inventory[3] = (sin(glowTick) * 9) >> 12;
                for (int i = 0; i < 3; ++i) {
                    // Rows are 38 px apart and start 174 px above the top plus score. At score 184
                    // the first box sits at y 10.
                    g.drawImage(images[5], 5 + inventory[i], -174 + i * 38 + score, 20);
                    g.drawImage(images[20], 10 + inventory[i], -188 + i * 38 + score, 20);
                    // Anchor 24 is TOP | RIGHT, so this copy hugs the right edge.
                    g.drawImage(images[20], screenWidth - 10 + inventory[i], -188 + i * 38 + score, 24);
                    // selected row blinks
                    if (i == menuCursor && animStep < 2) {
                        // Dark grey for animStep 0 and 1, so the selected row blinks as animStep
                        // cycles.
                        g.setColor(64, 64, 64);
                    } else {
                        g.setColor(0xdbc7ab);
                    }
                    if (i == 0) {
                        g.drawImage(images[6], 24 + inventory[i], -168 + i * 38 + score - 4, 20);
                    }
                    if (i == 3) {
                        g.drawString(itemNames[7], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                    }
                    if (i == 1) {
                        // hasKey 0 picks entry 18 and hasKey 1 picks entry 17.
                        g.drawString(itemNames[16] + " " + itemNames[18 - hasKey], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                    }
                    if (i == 2) {
                        g.drawString(itemNames[7], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                    }
                }
                return;
            } else if (startRoom == 0) {
                // slide the menu in from the top
                if (score < 184) {
                    score += (--cycle);
                }
                inventory[0] = (sin(glowTick) * 3) >> 12;
                inventory[1] = (sin(glowTick) * 5) >> 12;
                inventory[2] = (sin(glowTick) * 7) >> 12;
                inventory[3] = (sin(glowTick) * 9) >> 12;
                inventory[4] = (sin(glowTick) * 11) >> 12;
                inventory[5] = (sin(glowTick) * 13) >> 12;
                inventory[6] = (sin(glowTick) * 15) >> 12;
                int i;
                // Rows here are 24 px apart, so six or seven rows fit in the same slide distance.
                for (i = 0; i < 6; ++i) {
                    g.drawImage(images[5], 5 + inventory[i], -174 + i * 24 + score, 20);
                    if (i == menuCursor && animStep < 2) {
                        g.setColor(64, 64, 64);
                    } else {
                        g.setColor(0xdbc7ab);
                    }
                    // Row 0 is an image title, not text.
                    if (i == 0) {
                        g.drawImage(images[6], 24 + inventory[i], -168 + i * 24 + score - 4, 20);
                    } else {
                        // With difficulty 0, rows 1 and 2 take entries 1 and 2. Otherwise row 1
                        // shows entry 5 and rows 2 and 3 take entries 1 and 2, which pushes the
                        // fixed labels down one row.
                        if (difficulty == 0) {
                            if (i < 3) {
                                g.drawString(itemNames[i], 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                            } else if (i == 3) {
                                g.drawString("\u5e2e\u52a9", 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                            } else if (i == 4) {
                                g.drawString("\u5173\u4e8e", 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                            } else if (i == 5) {
                                g.drawString("\u9000\u51fa", 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                            }
                        } else {
                            if (i == 1) {
                                g.drawString(itemNames[5], 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                            } else if (i < 4) {
                                g.drawString(itemNames[i - 1], 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                            } else if (i == 4) {
                                g.drawString("\u5e2e\u52a9", 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                            } else if (i == 5) {
                                g.drawString("\u5173\u4e8e", 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                            }
                        }
                    }
                }
                // extra seventh row
                if (difficulty == 1) {
                    // Only difficulty 1 gets row 6, which uses the last sway offset. Other nonzero
                    // values show six rows.
                    i = 6;
                    g.drawImage(images[5], 5 + inventory[i], -174 + i * 24 + score, 20);
                    if (i == menuCursor && animStep < 2) {
                        g.setColor(64, 64, 64);
                    } else {
                        g.setColor(0xdbc7ab);
                    }
                    g.drawString(itemNames[3], 25 + inventory[i], -164 + i * 24 + score - 2, 20);
                }
                return;
            } else if (startRoom > 0 && startRoom < 100) {
                // text pages 1 to 99
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if (score < 184) {
                    score += (--cycle);
                }
                inventory[0] = (sin(glowTick) * 3) >> 12;
                // Page numbers start at 1, so page n reads introText[n - 1]. introText needs at
                // least startRoom entries.
                String[] txt = introText[startRoom - 1];
                for (int i = 0; i < txt.length; ++i) {
                    // Every line shares inventory[0], so a page sways as one block.
                    g.drawImage(images[5], 6 + inventory[0], -177 + i * 24 + score, 20);
                    if (i == 0) {
                        g.drawImage(images[20], 10 + inventory[0], -191 + i * 24 + score, 20);
                        g.drawImage(images[20], screenWidth - 10 + inventory[0], -191 + i * 24 + score, 24);
                    }
                    g.drawString(txt[i], inventory[0] + 20, -167 + i * 24 + score, 20);
                }
                // page hint and scroll arrows
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(0xc0c0c0);
                g.drawString(itemNames[20], screenWidth - 30, height - 14, 20);
                // The up arrow shows only past page 1 and the down arrow only before page 4.
                if (startRoom > 1) {
                    g.drawString("/\\", 76, height - 12, 20);
                }
                if (startRoom < 4) {
                    g.drawString("\\/", 90, height - 12, 20);
                }
                return;
            } else if (startRoom == 200) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if (score < 184) {
                    score += (--cycle);
                }
                inventory[0] = (sin(glowTick) * 3) >> 12;
                // Eight credit lines, 24 px apart, laid out like an intro page but without the
                // page hint.
                String[] txt = {"\u53d1\u884c\uff1aFoxglove Games", "(Bluestone Media\u5546\u6807)", "www.publisher.example",
                        "\u5236\u4f5c\uff1aQuillsoft", "\u4e2d\u56fd\u5927\u9646\u672c\u5730\u5316\uff1a",
                        "Lantern Studio", "www.localizer.example",
                        "Quillsoft\u7248\u6743\u6240\u6709"};
                for (int i = 0; i < txt.length; ++i) {
                    g.drawImage(images[5], 6 + inventory[0], -177 + i * 24 + score, 20);
                    if (i == 0) {
                        g.drawImage(images[20], 10 + inventory[0], -191 + i * 24 + score, 20);
                        g.drawImage(images[20], screenWidth - 10 + inventory[0], -191 + i * 24 + score, 24);
                    }
                    g.drawString(txt[i], inventory[0] + 20, -167 + i * 24 + score, 20);
                }
                return;
            } else if (startRoom == 300) {
                g.setColor(0x0);
                g.fillRect(0, 0, screenWidth, height);
                g.setColor(0xffffff);
                g.setFont(Font.getFont(Font.FACE_SYSTEM,
                        Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // centered lines
                String txt = "\u611f\u8c22\u60a8\u4f7f\u7528Lantern";
                int strLen = g.getFont().stringWidth(txt);
                // Centers each line on the canvas width. A 100 px line on a 176 px canvas starts
                // at x 38. Lines are 16 px apart.
                int offx = (this.getWidth() - strLen) / 2;
                g.drawString(txt, offx, 12, 20);
                txt = "Studio\u4ea7\u54c1\uff0c\u8bf7\u8bbf\u95ee";
                strLen = g.getFont().stringWidth(txt);
                offx = (this.getWidth() - strLen) / 2;
                g.drawString(txt, offx, 28, 20);
                txt = "www.localizer.example";
                strLen = g.getFont().stringWidth(txt);
                offx = (this.getWidth() - strLen) / 2;
                g.drawString(txt, offx, 44, 20);
                txt = "\u83b7\u5f97\u66f4\u591a\u5a31\u4e50\uff01";
                strLen = g.getFont().stringWidth(txt);
                offx = (this.getWidth() - strLen) / 2;
                g.drawString(txt, offx, 60, 20);

            }

        }

        /**
         * Draws the in-game menu and advances animStep each frame. glowTick advances on every path
         * except stage 13 with attackFlag 0.
         */
        public void paintMenu(Graphics g) {
            if (loadState == 1) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(0, 0, 0);
                g.setClip(0, 0, screenWidth, height);
                g.fillRect(0, 0, screenWidth, height);
                g.setColor(0xffffff);
                g.drawString(itemNames[14], centerX, 100, 17);
                return;
            }
            g.setClip(0, 0, screenWidth, height);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, height);
            g.setColor(64, 64, 64);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            // slide the menu in from the top
            if (score < 184) {
                score += (--cycle);
            }
            inventory[0] = (sin(glowTick) * 3) >> 12;
            inventory[1] = (sin(glowTick) * 5) >> 12;
            inventory[2] = (sin(glowTick) * 7) >> 12;
            inventory[3] = (sin(glowTick) * 9) >> 12;
            // Here the third row blinks whatever menuCursor is. The method returns before touching
            // glowTick, so this path leaves it unchanged.
            if (stage == 13 && attackFlag == 0) {
                for (int i = 0; i < 3; ++i) {
                    g.drawImage(images[5], 5 + inventory[i], -174 + i * 38 + score, 20);
                    g.drawImage(images[20], 10 + inventory[i], -188 + i * 38 + score, 20);
                    g.drawImage(images[20], screenWidth - 10 + inventory[i], -188 + i * 38 + score, 24);
                    // here only the third row blinks
                    if (i == 2 && animStep < 2) {
                        g.setColor(64, 64, 64);
                    } else {
                        g.setColor(0xdbc7ab);
                    }
                    if (i == 0) {
                        g.drawString(itemNames[8], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                    }
                    if (i == 1) {
                        g.drawString(itemNames[15], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                    }
                    if (i == 2) {
                        g.drawString(itemNames[7], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                    }
                }
                // Counts 0 to 3 and wraps, so rows are dark for two frames and light for two.
                animStep = (animStep + 1) & 3;
                return;
            } else {
                if (attackFlag == 0) {
                    for (int i = 0; i < 3; ++i) {
                        g.drawImage(images[5], 5 + inventory[i], -174 + i * 38 + score, 20);
                        g.drawImage(images[20], 10 + inventory[i], -188 + i * 38 + score, 20);
                        g.drawImage(images[20], screenWidth - 10 + inventory[i], -188 + i * 38 + score, 24);
                        if (i == menuCursor && animStep < 2) {
                            g.setColor(64, 64, 64);
                        } else {
                            g.setColor(0xdbc7ab);
                        }
                        if (i == 0) {
                            g.drawString(itemNames[11], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                        }
                        if (i == 1) {
                            g.drawString(itemNames[13], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                        }
                        if (i == 2) {
                            g.drawString(itemNames[7], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                        }
                    }
                }
                // attackFlag values other than 0 or 1 draw no rows, but the counters still
                // advance.
                if (attackFlag == 1) {
                    for (int i = 0; i < 3; ++i) {
                        g.drawImage(images[5], 5 + inventory[i], -174 + i * 38 + score, 20);
                        g.drawImage(images[20], 10 + inventory[i], -188 + i * 38 + score, 20);
                        g.drawImage(images[20], screenWidth - 10 + inventory[i], -188 + i * 38 + score, 24);
                        if (i == menuCursor && animStep < 2) {
                            g.setColor(64, 64, 64);
                        } else {
                            g.setColor(0xdbc7ab);
                        }
                        if (i == 0) {
                            g.drawString(itemNames[9], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                        }
                        if (i == 1) {
                            g.drawString(itemNames[10], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                        }
                        if (i == 2) {
                            g.drawString(itemNames[7], 25 + inventory[i], -164 + i * 38 + score - 2, 20);
                        }
                    }
                }
                animStep = (animStep + 1) & 3;
                // Steps of 10, wrapping at 360, so glowTick % 40 < 20 holds for two steps out of
                // every four.
                glowTick = (glowTick + 10) % 360;
            }
        }
    }
}
