import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class DungeonStorm extends MIDlet implements CommandListener {

    /**
     * Horizontal shift per slot for the strips drawn through dropTimer, used by tiles 2, 3, 45 and
     * 46.
     */
    int[] slotOffsets;

    /**
     * Draws the board for its owning MIDlet; every size table, timer and image it uses is read
     * from owner each frame.
     */
    static class BoardCanvas extends FullCanvas {

        private final DungeonStorm owner;

        /**
         * Draws the scene in three passes over the current row's cell offsets, then the HUD and
         * any overlay. Apart from drawing it also changes owner state: it clears the occupancy
         * cells, may cut health and set attackCooldown, resets arrows, and writes cosAngle,
         * cosAngle2, cursor2 and musicOn.
         */
        public void renderScene(Graphics graphics) {
            int spareA = 0;
            int spareB = 0;
            int spareC = 0;
            int lastX = 0;
            int lastY = 0;
            int spareD = 0;
            // Pass one, from stage 9 on, draws tiles 1, 5 and 60 and up with image 48 or 54,
            // swapping every four ticks of glowTick; the later passes then paint over it.
            if (owner.stage > 8) {
                for (int index = 0; index < owner.rowLengths[owner.cursor]; index += 2) {
                    byte dx = owner.byteRows[owner.cursor][index];
                    byte dy = owner.byteRows[owner.cursor][index + 1];
                    // Only cells inside the 27 by 16 grid are drawn; offsets that leave the map
                    // are skipped instead of indexing out of range.
                    if (owner.lockX + dx > -1 && owner.lockX + dx < 27 && owner.lockY + dy > -1 && owner.lockY + dy < 16) {
                        byte tile = owner.tiles[owner.lockX + dx][owner.lockY + dy];
                        // Row data is indexed by cursor, while the clip and offset tables repeat
                        // every six cursors: cursor 14 uses slot 2.
                        int slot = owner.cursor % 6;
                        if (tile == 5 || tile == 1 || tile > 59) {
                            // Anchor 36 is BOTTOM|LEFT, so each Y coordinate below is the bottom
                            // edge of the sprite, and the clip starts that many rows above it.
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.buffer2[slot] - owner.offsetY, owner.buffer1[slot], owner.buffer2[slot]);
                            if (owner.glowTick % 8 < 4) {
                                graphics.drawImage(owner.images[48], owner.intRows[owner.cursor][index] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY, 36);
                            } else {
                                graphics.drawImage(owner.images[54], owner.intRows[owner.cursor][index] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY, 36);
                            }
                        }
                    }
                }
            }
            // Pass two draws the floor layer for every visible cell, so walls, objects and
            // entities drawn in pass three always appear on top of it.
            for (int index = 0; index < owner.rowLengths[owner.cursor]; index += 2) {
                byte dx = owner.byteRows[owner.cursor][index];
                byte dy = owner.byteRows[owner.cursor][index + 1];
                if (owner.lockX + dx > -1 && owner.lockX + dx < 27 && owner.lockY + dy > -1 && owner.lockY + dy < 16) {
                    byte tile = owner.tiles[owner.lockX + dx][owner.lockY + dy];
                    int slot = owner.cursor % 6;
                    if (tile == 0 || tile < 60 && tile > 39 || tile < 24 && tile > 3) {
                        graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX,
                                owner.intRows[owner.cursor][index + 1] - owner.buffer2[slot] - owner.offsetY, owner.buffer1[slot], owner.buffer2[slot]);
                        // From stage 9 on, tile 5 is skipped here because pass one already covered
                        // it.
                        if (tile != 5 || owner.stage <= 8) {
                            graphics.drawImage(owner.images[owner.actionId], owner.intRows[owner.cursor][index] - owner.xOffsets[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY, 36);
                        }
                    }

                    // Before stage 9, tile 1 gets the floor image plus image 8 shifted by the
                    // per-slot offsets; from stage 9 on, pass one draws it instead.
                    if (tile == 1 && owner.stage < 9) {
                        graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX,
                                owner.intRows[owner.cursor][index + 1] - owner.buffer2[slot] - owner.offsetY, owner.buffer1[slot], owner.buffer2[slot]);
                        graphics.drawImage(owner.images[owner.actionId], owner.intRows[owner.cursor][index] - owner.xOffsets[slot] - owner.offsetX,
                                owner.intRows[owner.cursor][index + 1] - owner.offsetY, 36);
                        graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX,
                                owner.intRows[owner.cursor][index + 1] - owner.buffer2[slot] - owner.offsetY, owner.buffer1[slot], owner.buffer2[slot]);
                        graphics.drawImage(owner.images[8], owner.intRows[owner.cursor][index] - owner.offsetX - owner.buffer3[slot],
                                owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.buffer4[slot], 36);
                    }
                    // The dying player is drawn in the centre cell, and its clip and image move
                    // down by deathTimer pixels, so the sprite sinks out of view as the timer
                    // grows.
                    if (owner.deathTimer > 0 && dx == 0 && dy == 0) {
                        graphics.setClip(owner.centerX - 15, owner.height - 92 + owner.deathTimer, 29, 54);
                        graphics.drawImage(owner.images[68], owner.centerX - 15 - 29 * owner.abilityBytes[owner.score],
                                owner.height - 38 + owner.deathTimer, 36);
                    }
                }
            }
            // Pass three draws objects and entities cell by cell in row order, so later cells in
            // the row overlap earlier ones.
            for (int index = 0; index < owner.rowLengths[owner.cursor]; index += 2) {
                byte dx = owner.byteRows[owner.cursor][index];
                byte dy = owner.byteRows[owner.cursor][index + 1];
                if (owner.lockX + dx > -1 && owner.lockX + dx < 27 && owner.lockY + dy > -1 && owner.lockY + dy < 16) {
                    byte tile = owner.tiles[owner.lockX + dx][owner.lockY + dy];
                    int slot = owner.cursor % 6;
                    // Most cases clip to one frame of a sprite strip and then move the image left
                    // by frame times frame width, so only that frame shows.
                    switch (tile) {
                        case 2:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.longBytes[slot] - owner.offsetY, owner.voidBytes[slot],
                                    owner.longBytes[slot]);
                            // dropTimer selects which image is drawn, so it must hold a valid
                            // index into images while these tiles are visible.
                            graphics.drawImage(owner.images[owner.dropTimer], owner.intRows[owner.cursor][index] - owner.slotOffsets[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - 1 - owner.offsetY, 36);
                            break;
                        case 3:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.longBytes[slot] - owner.offsetY, owner.voidBytes[slot],
                                    owner.longBytes[slot]);
                            graphics.drawImage(owner.images[owner.doorTile], owner.intRows[owner.cursor][index] - owner.slotOffsets[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - 1 - owner.offsetY, 36);
                            break;
                        case 4:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 87 - owner.offsetY, 64, 89);
                            graphics.drawImage(owner.images[16], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot] + 4, 36);
                            // From stage 5 on, image 51 is layered over image 16 at the same
                            // position.
                            if (owner.stage > 4) {
                                graphics.drawImage(owner.images[51], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot] + 4, 36);
                            }
                            break;
                        case 5:
                            if (owner.stage < 9) {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 32 - owner.offsetY, 52, 32);
                                graphics.drawImage(owner.images[19], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            } else {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 38 - owner.offsetY, 56, 38);
                                graphics.drawImage(owner.images[49], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            }
                            break;
                        case 6:
                            // cycle above 20 switches to the taller 55-pixel view; otherwise a
                            // 32-pixel view of the same image is drawn 55 pixels lower.
                            if (owner.cycle > 20) {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 55 - owner.offsetY, 52, 55);
                                graphics.drawImage(owner.images[16],
                                        owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX - 64,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            } else {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 32 - owner.offsetY, 52, 32);
                                graphics.drawImage(owner.images[16], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX - 64,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot] + 55, 36);
                            }
                            break;
                        case 7:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 55 - owner.offsetY, 52, 55);
                            graphics.drawImage(owner.images[16], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX - 64,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            break;
                        case 8:
                        case 21:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 32 - owner.offsetY, 21, 24);
                            graphics.drawImage(owner.images[22], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - 8 - owner.auxBytes2[slot], 36);
                            break;
                        case 9:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 11 - owner.offsetY, 15, 11);
                            graphics.drawImage(owner.images[17], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            // The extra image 31 is drawn only on the frame when glowTick is
                            // exactly zero.
                            if (owner.glowTick == 0) {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 19 - owner.offsetY, 21, 22);
                                graphics.drawImage(owner.images[31], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot] + 3, 36);
                            }
                            break;
                        case 10:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 21 - owner.offsetY, 17, 21);
                            graphics.drawImage(owner.images[18], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            break;
                        case 11:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 18 - owner.offsetY, 18, 18);
                            graphics.drawImage(owner.images[15], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            break;
                        case 12:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 70 - owner.offsetY, 58, 70);
                            // The strip starts 128 pixels into the image, so frame 1 sits at 128 +
                            // 58 = 186.
                            graphics.drawImage(owner.images[13],
                                    owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX - 128 - owner.animStep * 58,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            break;
                        case 13:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.charBytes[owner.cursor],
                                    owner.intRows[owner.cursor][index + 1] - owner.caseBytes[owner.cursor] - 40 - owner.offsetY, 9, 30);
                            graphics.drawImage(owner.images[9],
                                    owner.intRows[owner.cursor][index] + owner.charBytes[owner.cursor] - owner.offsetX - owner.animStep * 9,
                                    owner.intRows[owner.cursor][index + 1] - 10 - owner.offsetY - owner.caseBytes[owner.cursor], 36);
                            break;
                        case 14:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + 5 + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 26 - owner.offsetY, 40, 26);
                            graphics.drawImage(owner.images[32],
                                    owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX + 5 - owner.glowFrame * 40,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            // The drip appears only for glowTick 11 to 15 and falls 10 pixels per
                            // tick; at glowTick 13 it sits 30 pixels below its start.
                            if (owner.glowTick > 10 && owner.glowTick < 16) {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + 24 + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 76 + 10 * (owner.glowTick - 10) - owner.offsetY, 3, 5);
                                graphics.drawImage(owner.images[35],
                                        owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX + 24,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot] - 71 + 10 * (owner.glowTick - 10), 36);
                            }
                            break;
                        case 15:
                            // jumpBytes is indexed by glowTick, so it needs one entry per value
                            // glowTick can reach.
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot] + owner.jumpBytes[owner.glowTick],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 67 - owner.offsetY, 22, 67);
                            graphics.drawImage(owner.images[42],
                                    owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX + owner.jumpBytes[owner.glowTick],
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            // The clip is reset before the four layers so they can extend beyond
                            // the object's own box; each layer sits 8 pixels higher, with its X
                            // nudge taken from alertBytes at glowTick*4 + layer.
                            graphics.setClip(0, 0, owner.screenWidth, owner.height);
                            for (int layer = 0; layer < 4; layer++) {
                                graphics.drawImage(owner.images[36],
                                        owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot] + owner.alertBytes[owner.glowTick * 4 + layer] + 7,
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 67 - 8 * layer - owner.offsetY, 36);
                            }
                            break;
                        case 16:
                            // The variant comes from cursor alone; any cursor not listed keeps
                            // variant 2.
                            int variant = 2;
                            switch (owner.cursor) {
                                case 0:
                                case 1:
                                case 22:
                                case 23:
                                case 24:
                                    variant = 4;
                                    break;
                                case 2:
                                case 3:
                                    variant = 3;
                                    break;
                                case 8:
                                case 9:
                                    variant = 1;
                                    break;
                                case 10:
                                case 11:
                                case 12:
                                    variant = 0;
                                    break;
                            }
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.charBytes[owner.cursor] - 13,
                                    owner.intRows[owner.cursor][index + 1] - owner.caseBytes[owner.cursor] - 41 - owner.offsetY, 35, 61);
                            // Variants 3 and 4 draw a mirrored copy shifted 35 or 70 pixels;
                            // TRANS_MIRROR flips the whole strip, so their frames count from the
                            // other end of it.
                            if (variant < 3) {
                                graphics.drawImage(owner.images[37],
                                        owner.intRows[owner.cursor][index] + owner.charBytes[owner.cursor] - owner.offsetX - 13 - variant * 35,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.caseBytes[owner.cursor] + 20, 36);
                            } else {
                                graphics.drawRegion(owner.images[37], 0, 0, owner.images[37].getWidth(), owner.images[37].getHeight(), Sprite.TRANS_MIRROR,
                                        owner.intRows[owner.cursor][index] + owner.charBytes[owner.cursor] - owner.offsetX - 13 - (variant - 2) * 35,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.caseBytes[owner.cursor] + 20, 36);
                            }
                            break;
                        case 17:
                            // World positions use 60 units per cell measured from the cell centre,
                            // so cell 3 lies at 210 before the camera value is taken off.
                            int relX = (owner.lockX + dx) * 60 + 30 - owner.byteSlot;
                            // Only this Y term carries the bobbing offset sin(cycle*9)>>7; the
                            // second projection below leaves it out, so the two points drift apart
                            // as the object bobs.
                            int relY = (owner.lockY + dy) * 60 + 30 + (owner.sin(owner.cycle * 9) >> 7) - owner.cameraY2;
                            // Damage applies on every drawn frame in which the object sits within
                            // 20 units of the camera point on both axes, so a player left in range
                            // loses 6 health per frame.
                            if (Math.abs(relX) < 20 && Math.abs(relY) < 20) {
                                owner.attackCooldown = 3;
                                owner.tick(3);
                                owner.health -= 6;
                            }
                            // The view angle falls 15 degrees for each cursor step: cursor 2 gives
                            // 360 - 35 = 325.
                            owner.cosAngle = owner.cos(360 - (owner.cursor * 15 + 5));
                            owner.cosAngle2 = owner.sin(360 - (owner.cursor * 15 + 5));
                            // Rotate into view space (fixed point, 12 fractional bits) and scale depth.
                            int projX = owner.cosAngle * relX - owner.cosAngle2 * relY >> 12;
                            // Depth is divided by focalLength, so that field must never be zero
                            // here or the division throws.
                            int projY = (owner.cosAngle2 * relX + owner.cosAngle * relY >> 12) * 10 / owner.focalLength;
                            // The projection is kept as bytes, so any value outside -128..127
                            // wraps before the beam test below uses it.
                            owner.cursor2 = (byte) projX;
                            owner.musicOn = (byte) projY;
                            graphics.setClip(owner.centerX + projX - 16, owner.height - projY - 38 - 42, 32, 42);
                            graphics.drawImage(owner.images[40], owner.centerX + projX - 16, owner.height - projY - 38, 36);
                            graphics.setClip(0, 0, owner.screenWidth, owner.height);
                            // lastX and lastY are also read by the overlay after the passes, so
                            // whatever the last object or entity wrote here sets where image 7
                            // appears.
                            lastX = (owner.lockX + dx) * 60 + 30 - owner.byteSlot;
                            lastY = (owner.lockY + dy) * 60 + 30 - owner.cameraY2;
                            owner.cosAngle = owner.cos(360 - (owner.cursor * 15 + 5));
                            owner.cosAngle2 = owner.sin(360 - (owner.cursor * 15 + 5));
                            int projX2 = owner.cosAngle * lastX - owner.cosAngle2 * lastY >> 12;
                            int projY2 = (owner.cosAngle2 * lastX + owner.cosAngle * lastY >> 12) * 10 / owner.focalLength;
                            // The beam is drawn only when the second projection lies within 35
                            // pixels of the first on both axes.
                            if (Math.abs(projX2 - owner.cursor2) < 35 && Math.abs(projY2 - owner.musicOn) < 35) {
                                // Six dots step from the first point toward the second and climb 4
                                // pixels each; at step 3 a gap of 30 pixels puts the dot 15 pixels
                                // along and 12 higher.
                                for (int step = 0; step < 6; step++) {
                                    graphics.drawImage(owner.images[36],
                                            owner.centerX + owner.cursor2 + (projX2 - owner.cursor2) * step / 6 - 3,
                                            owner.height - owner.musicOn - (projY2 - owner.musicOn) * step / 6 - 38 - 42 - 4 * step, 36);
                                }
                            }
                            break;
                        case 18:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + 5 + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 26 - owner.offsetY, 40, 26);
                            graphics.drawImage(owner.images[26],
                                    owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX + 5 - owner.glowFrame * 40,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            if (owner.glowTick > 10 && owner.glowTick < 16) {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + 24 + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 76 + 10 * (owner.glowTick - 10) - owner.offsetY, 3, 5);
                                graphics.drawImage(owner.images[43],
                                        owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX + 24,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot] - 71 + 10 * (owner.glowTick - 10), 36);
                            }
                            break;
                        case 19:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 37 - owner.offsetY, 31, 37);
                            graphics.drawImage(owner.images[44], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            break;
                        case 20:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 23 - owner.offsetY, 20, 23);
                            // Slots 2 to 4 show the left 20-pixel frame and the other slots show
                            // the frame to its right.
                            if (slot <= 4 && slot >= 2) {
                                graphics.drawImage(owner.images[45], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            } else {
                                graphics.drawImage(owner.images[45], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX - 20,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            }
                            break;
                        case 22:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 74 - owner.offsetY, 52, 74);
                            graphics.drawImage(owner.images[38],
                                    owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX - owner.animStep * 52,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            break;
                        case 32:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX, owner.intRows[owner.cursor][index + 1] - owner.buffer2[slot] - owner.offsetY, owner.buffer1[slot], owner.buffer2[slot]);
                            graphics.drawImage(owner.images[owner.actionId], owner.intRows[owner.cursor][index] - owner.xOffsets[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY, 36);
                            break;
                        case 41:
                        case 43:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot] - 13,
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 38 - owner.offsetY, 45, 34);
                            graphics.drawImage(owner.images[22], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX - 34,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - 4 - owner.auxBytes2[slot], 36);
                            break;
                        case 42:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot] - 12,
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 28 - owner.offsetY, 42, 24);
                            graphics.drawImage(owner.images[22], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX - 78,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - 4 - owner.auxBytes2[slot], 36);
                            break;
                        case 44:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot] - 12,
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 28 - owner.offsetY, 42, 24);
                            graphics.drawImage(owner.images[22], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX - 78,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - 4 - owner.auxBytes2[slot], 36);
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 18 - owner.offsetY, 18, 18);
                            graphics.drawImage(owner.images[15], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            break;
                        case 45:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.longBytes[slot] - owner.offsetY, owner.voidBytes[slot],
                                    owner.longBytes[slot]);
                            graphics.drawImage(owner.images[owner.dropTimer], owner.intRows[owner.cursor][index] - owner.slotOffsets[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - 1 - owner.offsetY, 36);
                            // The clip is reset so the bar can be drawn above the sprite's own
                            // clip box.
                            graphics.setClip(0, 0, owner.screenWidth, owner.height);
                            if (owner.stage < 9) {
                                graphics.setColor(0, 0, 0);
                            } else {
                                graphics.setColor(128, 0, 0);
                            }
                            int barWidth;
                            // Bar width by cursor: 5 to 7 gives 7, 3, 4, 8 and 9 give 5, and any
                            // other cursor gives 2, whose arc size of 0 draws a square.
                            if (owner.cursor > 4 && owner.cursor < 8) {
                                barWidth = 7;
                            } else if (owner.cursor > 2 && owner.cursor < 10) {
                                barWidth = 5;
                            } else {
                                barWidth = 2;
                            }
                            graphics.fillRoundRect(owner.intRows[owner.cursor][index] - owner.offsetX + owner.nullBytes[owner.cursor],
                                    owner.intRows[owner.cursor][index + 1] - 1 - owner.offsetY - owner.gotoBytes[owner.cursor] - 30,
                                    barWidth, 7, barWidth - 2, 5);
                            break;
                        case 46:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.longBytes[slot] - owner.offsetY, owner.voidBytes[slot],
                                    owner.longBytes[slot]);
                            graphics.drawImage(owner.images[owner.dropTimer], owner.intRows[owner.cursor][index] - owner.slotOffsets[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - 1 - owner.offsetY, 36);
                            graphics.setClip(0, 0, owner.screenWidth, owner.height);
                            if (owner.stage < 9) {
                                graphics.setColor(0, 0, 0);
                            } else {
                                graphics.setColor(128, 0, 0);
                            }
                            int barWidth2;
                            // Same banding shifted by six cursors: 11 to 13 gives 7, 9, 10, 14 and
                            // 15 give 5.
                            if (owner.cursor > 10 && owner.cursor < 14) {
                                barWidth2 = 7;
                            } else if (owner.cursor > 8 && owner.cursor < 16) {
                                barWidth2 = 5;
                            } else {
                                barWidth2 = 2;
                            }
                            // The position tables are read six cursors ahead, wrapping at 24:
                            // cursor 10 reads entry 4.
                            graphics.fillRect(owner.intRows[owner.cursor][index] - owner.offsetX + owner.nullBytes[(owner.cursor + 18) % 24],
                                    owner.intRows[owner.cursor][index + 1] - 1 - owner.offsetY - owner.gotoBytes[(owner.cursor + 18) % 24] - 30, barWidth2,
                                    7);
                            break;
                        case 47:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 80 - owner.offsetY, 65, 80);
                            graphics.drawImage(owner.images[33],
                                    owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX - owner.animStep * 65,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            break;
                        case 48:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 87 - owner.offsetY, 59, 87);
                            graphics.drawImage(owner.images[47], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            break;
                        case 50:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 38 - owner.offsetY, 56, 38);
                            graphics.drawImage(owner.images[49], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            break;
                        case 51:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 15 - owner.offsetY, 16, 15);
                            graphics.drawImage(owner.images[52], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            break;
                        case 52:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes3[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes4[slot] - 28 - owner.offsetY, 13, 28);
                            graphics.drawImage(owner.images[53], owner.intRows[owner.cursor][index] + owner.auxBytes3[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes4[slot], 36);
                            break;
                        case 53:
                            if (owner.cycle > 20) {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 74 - owner.offsetY, 52, 74);
                                graphics.drawImage(owner.images[38],
                                        owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX - owner.animStep * 52,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            } else {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 32 - owner.offsetY, 50, 32);
                                graphics.drawImage(owner.images[55], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            }
                            break;
                        case 54:
                            graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                    owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 87 - owner.offsetY, 64, 87);
                            graphics.drawImage(owner.images[56], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                    owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot], 36);
                            break;
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                        case 72:
                        case 73:
                        case 74:
                        case 75:
                        case 76:
                        case 77:
                        case 78:
                        case 79:
                        case 80:
                        case 81:
                        case 82:
                        case 83:
                        case 84:
                        case 85:
                        case 86:
                        case 87:
                            // tile - 60 >> 1 parses as (tile - 60) >> 1, so each pair of tiles
                            // shares one height: 60 and 61 use entry 0, and 87 uses entry 13.
                            if (owner.stage < 9) {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX, owner.intRows[owner.cursor][index + 1] - owner.buffer2[slot] - owner.offsetY, owner.buffer1[slot], owner.buffer2[slot]);
                                graphics.drawImage(owner.images[owner.actionId], owner.intRows[owner.cursor][index] - owner.xOffsets[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY, 36);
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 32 - owner.offsetY - owner.hudBytes[tile - 60 >> 1], 52, 32);
                                graphics.drawImage(owner.images[19], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot] - owner.hudBytes[tile - 60 >> 1], 36);
                            } else {
                                graphics.setClip(owner.intRows[owner.cursor][index] - owner.offsetX + owner.auxBytes1[slot],
                                        owner.intRows[owner.cursor][index + 1] - owner.auxBytes2[slot] - 38 - owner.offsetY - owner.hudBytes[tile - 60 >> 1], 56, 38);
                                graphics.drawImage(owner.images[49], owner.intRows[owner.cursor][index] + owner.auxBytes1[slot] - owner.offsetX,
                                        owner.intRows[owner.cursor][index + 1] - owner.offsetY - owner.auxBytes2[slot] - owner.hudBytes[tile - 60 >> 1], 36);
                            }
                            break;
                    }
                    // Each 4-bit group of a cell holds an entity index plus one; drawing consumes the cell's list.
                    if (owner.occupancy[owner.lockX + dx][owner.lockY + dy] > 0) {
                        int count = 0;
                        while (owner.occupancy[owner.lockX + dx][owner.lockY + dy] > 0) {
                            // The low four bits give the next entry; after the decrement 0x3 means
                            // entity 2, and a value of 0x21 draws entity 0 and then entity 1.
                            int itemIndex = owner.occupancy[owner.lockX + dx][owner.lockY + dy] & 0xf;
                            itemIndex--;
                            lastX = owner.mapTiles[itemIndex];
                            lastY = owner.mapMeta[itemIndex];
                            // Types 2 and 4 take the large 64 by 65 strip, types 5, 6 and 8 the 20
                            // by 14 strip framed by animFrame, and types 11 to 13 the 20 by 20
                            // strip framed by animStep; all other types fall through to the facing
                            // logic.
                            if (owner.entityType[itemIndex] != 2 && owner.entityType[itemIndex] != 4) {
                                if (owner.entityType[itemIndex] != 5 && owner.entityType[itemIndex] != 6 && owner.entityType[itemIndex] != 8) {
                                    if (owner.entityType[itemIndex] != 11 && owner.entityType[itemIndex] != 12 && owner.entityType[itemIndex] != 13) {
                                        // The range check on itemIndex comes after the type
                                        // lookups above, so an index outside the entity arrays
                                        // fails there before this test is reached.
                                        if (itemIndex >= 0 && itemIndex < 16 && owner.currentType > 0) {
                                            int offset;
                                            // Facing is chosen from the entity's screen offset:
                                            // mostly right gives frames from 2 + pixelBuffer,
                                            // mostly down gives frame 0, and anything else gives a
                                            // negative value that selects the mirrored image.
                                            if (lastX > 0 && lastX > lastY) {
                                                offset = 2 + owner.pixelBuffer[owner.entityType[itemIndex]];
                                            } else if (lastY > Math.abs(lastX)) {
                                                offset = 0;
                                            } else {
                                                // A negative value stores its frame as -(offset +
                                                // 10): with pixelBuffer 3 the offset is -13 and the
                                                // mirrored draw shifts by 3 frames.
                                                offset = -10 - owner.pixelBuffer[owner.entityType[itemIndex]];
                                            }
                                            // A positive animFrame moves the frame forward and
                                            // sets arrows to zero, so the arrow shift in the draws
                                            // below drops out for the rest of this frame.
                                            if (owner.animFrame[itemIndex] > 0) {
                                                if (offset >= 0) {
                                                    offset++;
                                                } else {
                                                    offset += 0;
                                                }
                                                offset += owner.animFrame[itemIndex];
                                                owner.arrows = 0;
                                            }
                                            if (owner.entityType[itemIndex] == 15) {
                                                graphics.setClip(owner.centerX + lastX + 3 - (owner.saveData[owner.entityType[itemIndex]] >> 1),
                                                        owner.height - 38 - lastY - 60, 32, 60);
                                                graphics.drawImage(owner.images[50], owner.centerX + lastX + 3 - (owner.saveData[owner.entityType[itemIndex]] >> 1) - owner.arrows * 32, owner.height - 38 - lastY, 36);
                                            }
                                            if (owner.entityType[itemIndex] == 14 && owner.animIndex > 25) {
                                                graphics.setClip(owner.centerX + lastX + 13 - (owner.saveData[owner.entityType[itemIndex]] >> 1),
                                                        owner.height - 38 - lastY - 70, 32, 60);
                                                graphics.drawImage(owner.images[50], owner.centerX + lastX + 13 - (owner.saveData[owner.entityType[itemIndex]] >> 1) - owner.arrows * 32, owner.height - 48 - lastY, 36);
                                            }
                                            // Each entity type has its own image at 20 + type
                                            // (type 3 uses image 23), except type 15, which uses
                                            // image 30.
                                            int iconIndex = 20 + owner.entityType[itemIndex];
                                            if (owner.entityType[itemIndex] == 15) {
                                                iconIndex = 30;
                                            }
                                            graphics.setClip(owner.centerX + lastX - (owner.saveData[owner.entityType[itemIndex]] >> 1),
                                                    owner.height - 38 - lastY - owner.loadBuffer[owner.entityType[itemIndex]], owner.saveData[owner.entityType[itemIndex]],
                                                    owner.loadBuffer[owner.entityType[itemIndex]]);
                                            // With a zero frame offset the draw also shifts by
                                            // arrows frames; otherwise it draws plainly and adds a
                                            // 23 by 23 overlay on top.
                                            if (owner.entityFrameOffset[itemIndex] == 0) {
                                                if (offset >= 0) {
                                                    graphics.drawRegion(owner.images[iconIndex], 0, 0, owner.images[iconIndex].getWidth(), owner.images[iconIndex].getHeight(), Sprite.TRANS_NONE,
                                                            owner.centerX + lastX - (owner.saveData[owner.entityType[itemIndex]] >> 1) - offset * owner.saveData[owner.entityType[itemIndex]] - owner.arrows * owner.saveData[owner.entityType[itemIndex]], owner.height - 38 - lastY, 36);
                                                } else {
                                                    graphics.drawRegion(owner.images[iconIndex], 0, 0, owner.images[iconIndex].getWidth(), owner.images[iconIndex].getHeight(), Sprite.TRANS_MIRROR,
                                                            owner.centerX + lastX - (owner.saveData[owner.entityType[itemIndex]] >> 1) - -1 * (offset + 10) * owner.saveData[owner.entityType[itemIndex]] - owner.arrows * owner.saveData[owner.entityType[itemIndex]], owner.height - 38 - lastY, 36);
                                                }
                                            } else {
                                                if (offset >= 0) {
                                                    graphics.drawRegion(owner.images[iconIndex], 0, 0, owner.images[iconIndex].getWidth(), owner.images[iconIndex].getHeight(), Sprite.TRANS_NONE,
                                                            owner.centerX + lastX - (owner.saveData[owner.entityType[itemIndex]] >> 1) - offset * owner.saveData[owner.entityType[itemIndex]], owner.height - 38 - lastY, 36);
                                                } else {
                                                    graphics.drawRegion(owner.images[iconIndex], 0, 0, owner.images[iconIndex].getWidth(), owner.images[iconIndex].getHeight(), Sprite.TRANS_MIRROR,
                                                            owner.centerX + lastX - (owner.saveData[owner.entityType[itemIndex]] >> 1) - -1 * (offset + 10) * owner.saveData[owner.entityType[itemIndex]], owner.height - 38 - lastY, 36);
                                                }
                                                // Masking with 7 keeps the jitter in 0..7 even when
                                                // nextInt is negative.
                                                int jitter = owner.random.nextInt() & 7;
                                                graphics.setClip(owner.centerX + lastX - 11, owner.height - 71 - lastY + jitter, 23, 23);
                                                graphics.drawImage(owner.images[28], owner.centerX + lastX - 11 - 23 * owner.animStep, owner.height - 48 - lastY + jitter, 36);
                                            }
                                        }
                                    } else {
                                        graphics.setClip(owner.centerX + lastX - 10, owner.height - lastY - 58, 20, 20);
                                        graphics.drawImage(owner.images[41], owner.centerX + lastX - 10 - owner.animStep * 20, owner.height - 38 - lastY, 36);
                                    }
                                } else {
                                    graphics.setClip(owner.centerX + lastX - 10, owner.height - lastY - 52, 20, 14);
                                    graphics.drawImage(owner.images[39], owner.centerX + lastX - 10 - owner.animFrame[itemIndex] * 20, owner.height - 38 - lastY, 36);
                                }
                            } else {
                                graphics.setClip(owner.centerX + lastX - 32, owner.height - lastY - 38 - 65, 64, 65);
                                if (owner.stage < 5) {
                                    graphics.drawImage(owner.images[13], owner.centerX + lastX - 32 - owner.animStep * 64, owner.height - 38 - lastY, 36);
                                } else {
                                    graphics.drawImage(owner.images[46], owner.centerX + lastX - 32 - owner.animStep * 64, owner.height - 38 - lastY, 36);
                                }
                            }
                            // The right shift moves the next four-bit group into place; a lone
                            // group such as 0x5 becomes zero and ends the loop.
                            owner.occupancy[owner.lockX + dx][owner.lockY + dy] = owner.occupancy[owner.lockX + dx][owner.lockY + dy] >> 4;
                        }
                    }

                    if (dx == 0 && dy == 0 && owner.deathTimer == 0 && (owner.cooldown == 0 || owner.attackFlag == 1)) {
                        graphics.setClip(owner.centerX - 13, owner.height - 92, 29, 54);
                        if (owner.comboState == 0) {
                            // Below 59 the player stands on the plain floor; on the raised tiles
                            // it is lifted by the same paired hudBytes entry the tile uses.
                            if (owner.tiles[owner.lockX][owner.lockY] < 59) {
                                graphics.drawImage(owner.images[68], owner.centerX - 13 - 29 * owner.abilityBytes[owner.score],
                                        owner.height - 38, 36);
                            } else {
                                graphics.drawImage(owner.images[68], owner.centerX - 13 - 29 * owner.abilityBytes[owner.score],
                                        owner.height - 38 - owner.hudBytes[owner.tiles[owner.lockX][owner.lockY] - 60 >> 1], 36);
                            }
                        }
                        if (owner.comboState == 1) {
                            graphics.setClip(owner.centerX - 25, owner.height - 87, 52, 49);
                            // Frames here count from flashTimer 2, so flashTimer 2 shows the first
                            // 52-pixel frame.
                            graphics.drawImage(owner.images[2], owner.centerX - 25 - 52 * (owner.flashTimer - 2), owner.height - 38, 36);
                        }
                        if (owner.comboState == 2 || owner.comboState == 3) {
                            graphics.setClip(owner.centerX - 13, owner.height - 106, 26, 68);
                            // comboState 2 and 3 share one strip: state 3 shows the second
                            // 26-pixel frame.
                            graphics.drawImage(owner.images[3], owner.centerX - 13 - (owner.comboState - 2) * 26, owner.height - 38, 36);
                        }
                        if (owner.comboState == 4) {
                            graphics.setClip(owner.centerX - 30, owner.height - 84, 41, 46);
                            graphics.drawImage(owner.images[4], owner.centerX - 30 - 41 * owner.score, owner.height - 38, 36);
                        }
                        if (owner.attackCooldown > 0 && owner.attackFlag == 0) {
                            // The remainder keeps the sign of nextInt, so this jitter runs from -5
                            // to 5, unlike the masked one above.
                            int jitterX = owner.random.nextInt() % 6;
                            int jitterY = owner.random.nextInt() % 6;
                            graphics.setClip(owner.centerX - 11 + jitterX, owner.height - 81 + jitterY, 23, 23);
                            // Anchor 20 is TOP|LEFT, unlike the BOTTOM|LEFT sprites around it, so
                            // this Y is the top edge of the image.
                            graphics.drawImage(owner.images[25], owner.centerX - 11 - 23 * owner.animStep + jitterX, owner.height - 81 + jitterY, 20);
                        }
                    }
                }
                // During cooldown the player is drawn 6 pixels higher per unit: cooldown 3 lifts
                // it 18 pixels.
                if (owner.cooldown > 0 && owner.attackFlag == 0) {
                    graphics.setClip(owner.centerX - 15, owner.height - 92 - owner.cooldown * 6, 29, 54);
                    graphics.drawImage(owner.images[68], owner.centerX - 15 - 29 * owner.abilityBytes[owner.score],
                            owner.height - 38 - owner.cooldown * 6, 36);
                }
            }

            // The HUD is drawn after all three passes so it always covers the scene.
            graphics.setClip(0, 0, owner.screenWidth, owner.height);
            graphics.drawImage(owner.images[1], 0, 0, 20);
            graphics.setClip(owner.screenWidth - 45, 0, 45, 17);
            graphics.drawImage(owner.images[14], owner.screenWidth - 45, 0, 20);
            // Image 14 holds a frame and a fill one above the other; drawing it 14 pixels higher
            // under a clip health + 1 pixels wide shows fill matching health, so health 20 gives a
            // 21-pixel bar.
            graphics.setClip(owner.screenWidth - 43, 3, owner.health + 1, 10);
            graphics.drawImage(owner.images[14], owner.screenWidth - 45, -14, 20);
            if (owner.fogLevel == 1) {
                graphics.setClip(owner.screenWidth - 16, 18, 15, 11);
                graphics.drawImage(owner.images[17], owner.screenWidth - 16, 18, 20);
            }
            if (owner.animating > 0) {
                graphics.setClip(0, 0, owner.screenWidth, owner.height);
                // Image 7 is placed from lastX and lastY left over by pass three, plus arrows, so
                // it follows the last entity or object drawn.
                if (owner.animIndex == 4 || owner.animIndex == 5) {
                    graphics.drawImage(owner.images[7], owner.centerX + 3 + lastX + owner.arrows, owner.height - 67 - lastY, 20);
                }
                graphics.setColor(0, 0, 0);
                // Overlay steps below 3 and above 27 black out the whole scene first.
                if (owner.animIndex < 3 || owner.animIndex > 27) {
                    graphics.fillRect(0, 0, owner.screenWidth, owner.height);
                }
                // The text box is drawn only when the current mode matches the one listed for this
                // overlay step.
                if (owner.mode == owner.animModes[owner.animIndex]) {
                    graphics.setColor(192, 192, 192);
                    graphics.fillRect(7, 20, owner.screenWidth - 13, 135);
                    graphics.drawImage(owner.images[24], 7, 32, 20);
                    // Anchor 24 is TOP|RIGHT, so this second copy ends flush with the right edge
                    // of the box.
                    graphics.drawImage(owner.images[24], owner.screenWidth - 6, 32, 24);
                    graphics.setClip(7, 20, owner.screenWidth - 6, 12);
                    graphics.drawImage(owner.images[5], 7, 20, 20);
                    graphics.setClip(7, 152, owner.screenWidth - 6, 12);
                    // The clip starts at 152 while the image starts at 136, so only the image's
                    // rows from 16 onward show along the bottom edge.
                    graphics.drawImage(owner.images[5], 7, 136, 20);
                    graphics.setClip(0, 0, owner.screenWidth, owner.height);
                    // System face, plain style, small size.
                    graphics.setFont(Font.getFont(0, 0, 8));
                    int zero = 0;
                    graphics.setColor(0, 0, 0);
                    // Text brightness drops 48 per death from 192, reaching black at 4; outside 0
                    // to 4 it stays black.
                    if (owner.deaths > -1 && owner.deaths < 5) {
                        graphics.setColor(192 - owner.deaths * 48, 192 - owner.deaths * 48, 192 - owner.deaths * 48);
                    }
                    for (int line = 0; line < owner.scripts[owner.animIndex].length; line++) {
                        graphics.drawString(owner.scripts[owner.animIndex][line], 25, 35 + line * 14, 20);
                    }
                }
                graphics.setClip(0, 0, owner.screenWidth, owner.height);
                graphics.setColor(0, 0, 0);
                // Black bars 20 pixels deep frame the top and bottom while an overlay is running,
                // and the bottom bar carries the label from itemNames[12].
                graphics.fillRect(0, 0, owner.screenWidth, 20);
                graphics.fillRect(0, owner.height - 20, owner.screenWidth, 20);
                graphics.setColor(192, 192, 192);
                graphics.drawString(owner.itemNames[12], 5, owner.height - 14, 20);
            }
        }
    }
}
