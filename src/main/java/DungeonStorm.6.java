import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class DungeonStorm extends MIDlet implements CommandListener {

    final int angleRange;
    String[][] introText;
    byte menuCursor;
    /**
     * Selects the key handler and painter: 1 menus, 2 the screen after a level or the ending, 3
     * play, 4 the pause menu.
     */
    byte screenState;
    byte mode;
    byte hasKey;
    int score;
    int cycle;
    int animStep;
    byte auxState;
    byte auxFlag;
    int[] auxValues;

    static class GameLoop extends Thread {

        private final DungeonStorm game;

        GameLoop(DungeonStorm game) {
            this.game = game;
        }

        public void run() {
            // The loop ends once quitFlag is non-zero, so nothing repaints after that unless a
            // handler does it itself.
            while (game.quitFlag == 0) {
                switch (game.screenState) {
                    case 1 -> game.updateIntro();
                    case 3 -> game.updateFrame();
                }
                ((Canvas) game.canvas).repaint();
                try {
                    // The 35 ms sleep caps the loop at about 28 updates a second; serviceRepaints
                    // then blocks until that frame is drawn, so the next update never races the
                    // paint.
                    Thread.sleep(35L);
                } catch (Exception _) {
                }
                ((Canvas) game.canvas).serviceRepaints();
            }
        }
    }

    static class BoardCanvas extends FullCanvas {

        private final DungeonStorm game;
        private Font font;

        BoardCanvas(DungeonStorm _game) {
            game = _game;
            // Face 0, style 0 and size 8 are the MIDP system face, plain style and small size.
            font = Font.getFont(0, 0, 8);
        }

        public void keyPressed(int i) {
            switch (game.screenState) {
                case 1 -> {
                    handleMenuKey(i);
                }
                case 2 -> {
                    handleHelpKey(i);
                }
                case 3 -> {
                    handleGameKey(i);
                }
                case 4 -> {
                    handleOptionsKey(i);
                }
            }
        }

        public void keyReleased(int i) {
            switch (game.screenState) {
                case 3 -> {
                    handleKeyRelease(i);
                }
            }
        }

        public void paint(Graphics graphics) {
            graphics.setFont(font);
            switch (game.screenState) {
                case 1 -> {
                    game.paintScene(graphics);
                }
                case 2 -> {
                    game.paintMenu(graphics);
                }
                case 3 -> {
                    game.renderScene(graphics);
                }
                case 4 -> {
                    game.paint2(graphics);
                }
            }
        }

        public void showNotify() {
        }

        public void hideNotify() {
            // Losing focus during play opens the pause menu
            if (game.screenState == 3 && game.loadState > -1) {
                game.screenState = 4;
                game.score = 0;
                game.cycle = 20;
                game.animStep = 0;
                game.menuCursor = 1;
            }
        }

        // Key codes -6 and -7 are the left and right soft keys
        public void handleMenuKey(int i) {
            int j = 0;
            // getGameAction throws IllegalArgumentException for codes it does not recognise, so j
            // stays 0 and matches no action.
            try {
                j = getGameAction(i);
            } catch (Exception _) {
            }
            // Any key exits in this state, and while difficulty is above 0 keys are ignored.
            if (game.difficulty > 1 && game.difficultyLevel > 50) {
                game.destroyApp(true);
            }
            if (game.difficulty > 0) {
                return;
            }
            // Pages -5 to -1 advance one step per key press, whatever the key; reaching page 0
            // restarts the transition counters.
            if (game.menuPage == -5) {
                game.menuPage = -4;
                return;
            }
            if (game.menuPage == -4) {
                game.menuPage = -3;
                return;
            }
            if (game.menuPage == -3) {
                game.menuPage = -2;
                return;
            }
            if (game.menuPage == -2) {
                game.menuPage = -1;
                return;
            }
            if (game.menuPage == -1) {
                game.menuPage = 0;
                game.score = 0;
                game.cycle = 20;
                game.animStep = 0;
                return;
            }
            // Without a saved game the menu has five entries, so the cursor stays within 1 to 5.
            if (game.menuPage == 0 && game.hasSavedGame == 0) {
                if (i == -6 || j == 8) {
                    switch (game.menuCursor) {
                        case 1 -> {
                            game.initLevel();
                            return;
                        }
                        case 2 -> {
                            game.menuPage = 100;
                            game.score = 0;
                            game.cycle = 20;
                            game.animStep = 0;
                            return;
                        }
                        case 3 -> {
                            game.menuPage = 1;
                            game.score = 0;
                            game.cycle = 20;
                            game.animStep = 0;
                            game.menuCursor = 0;
                            return;
                        }
                        case 4 -> {
                            game.menuPage = 200;
                            game.score = 0;
                            game.cycle = 20;
                            game.animStep = 0;
                            return;
                        }
                        case 5 -> {
                            // The loop has stopped, so this handler draws page 300 itself and
                            // holds it for 2.5 s before exiting.
                            game.quitFlag = 1;
                            game.menuPage = 300;
                            repaint();
                            serviceRepaints();
                            try {
                                Thread.sleep(2500L);
                            } catch (InterruptedException interruptedexception) {
                            }
                            game.quitFlag = 1;
                            game.destroyApp(true);
                            return;
                        }
                    }
                }
                if (j == 6 && game.menuCursor < 5) {
                    game.menuCursor++;
                }
                if (j == 1 && game.menuCursor > 1) {
                    game.menuCursor--;
                }
            }
            // With a saved game a sixth entry appears; entry 2 starts from level 1, while entry 1
            // keeps the current levelIndex.
            if (game.menuPage == 0 && game.hasSavedGame == 1) {
                if (i == -6 || j == 8) {
                    switch (game.menuCursor) {
                        case 1 -> {
                            game.initLevel();
                            return;
                        }
                        case 2 -> {
                            game.levelIndex = 1;
                            game.initLevel();
                            return;
                        }
                        case 3 -> {
                            game.menuPage = 100;
                            game.score = 0;
                            game.cycle = 20;
                            game.animStep = 0;
                            game.menuCursor = 0;
                            return;
                        }
                        case 4 -> {
                            game.menuPage = 1;
                            game.score = 0;
                            game.cycle = 20;
                            game.animStep = 0;
                            return;
                        }
                        case 5 -> {
                            game.menuPage = 200;
                            game.score = 0;
                            game.cycle = 20;
                            game.animStep = 0;
                            return;
                        }
                        case 6 -> {
                            game.quitFlag = 1;
                            game.menuPage = 300;
                            repaint();
                            serviceRepaints();
                            try {
                                Thread.sleep(2500L);
                            } catch (InterruptedException interruptedexception1) {
                            }
                            game.destroyApp(true);
                            return;
                        }
                    }
                }
                if (j == 6 && game.menuCursor < 6) {
                    game.menuCursor++;
                }
                if (j == 1 && game.menuCursor > 1) {
                    game.menuCursor--;
                }
            }
            // Pages 1 up to introText.length are text pages; down and up move through them and the
            // right soft key returns to the menu.
            if (game.menuPage > 0 && game.menuPage < 100) {
                if (j == 6 && game.menuPage < game.introText.length) {
                    game.menuPage++;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                    return;
                }
                if (j == 1 && game.menuPage - 1 > 0) {
                    game.menuPage--;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                    return;
                }
                if (i == -7) {
                    game.menuPage = 0;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                }
                return;
            }
            // Only the right soft key leaves page 200.
            if (game.menuPage == 200) {
                if (i == -7) {
                    game.menuPage = 0;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                }
                return;
            }
            // A two-entry page where entry 1 flips hasKey between 0 and 1 and entry 2 returns to
            // the menu.
            if (game.menuPage == 100) {
                if (j == 6 && game.menuCursor < 2) {
                    game.menuCursor++;
                }
                if (j == 1 && game.menuCursor > 1) {
                    game.menuCursor--;
                }
                if (i == -6 || j == 8) {
                    if (game.menuCursor == 2) {
                        game.menuPage = 0;
                        game.score = 0;
                        game.cycle = 20;
                        game.animStep = 0;
                    }
                    if (game.menuCursor == 1) {
                        game.hasKey = (byte) (1 - game.hasKey);
                    }
                }
                if (i == -7) {
                    game.menuPage = 0;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                }
            }
        }

        public void handleHelpKey(int i) {
            int j = 0;
            try {
                j = getGameAction(i);
            } catch (Exception _) {
            }
            // levelIndex 13 with endingState 0 is the ending set when the last script closes; any
            // confirm key goes back to the main menu.
            if (game.levelIndex == 13 && game.endingState == 0) {
                if (i == -6 || j == 8 || i == -7) {
                    game.screenState = 1;
                    game.menuPage = 0;
                    game.menuCursor = 1;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                }
                return;
            }
            // The right soft key confirms here as well; entry 1 restarts the level and entry 2
            // goes to the main menu.
            if (i == -6 || j == 8 || i == -7) {
                switch (game.menuCursor) {
                    case 1 -> {
                        game.initLevel();
                    }
                    case 2 -> {
                        game.screenState = 1;
                        game.menuPage = 0;
                        game.menuCursor = 1;
                        game.score = 0;
                        game.cycle = 20;
                        game.animStep = 0;
                    }
                }
            } else {
                if (j == 6) {
                    if (game.menuCursor < 2) {
                        game.menuCursor++;
                    }
                } else if (j == 1 && game.menuCursor > 1) {
                    game.menuCursor--;
                }
            }
        }

        public void handleOptionsKey(int i) {
            int j = 0;
            try {
                j = getGameAction(i);
            } catch (Exception _) {
            }
            // Four entries: resume, restart, flip hasKey, main menu. Navigation is tested before
            // confirm, and the right soft key resumes.
            if (j == 6 && game.menuCursor < 4) {
                game.menuCursor++;
            } else if (j == 1 && game.menuCursor > 1) {
                game.menuCursor--;
            } else if (i == -6 || j == 8) {
                if (game.menuCursor == 1) {
                    game.screenState = 3;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                }
                if (game.menuCursor == 2) {
                    game.initLevel();
                }
                if (game.menuCursor == 3) {
                    game.hasKey = (byte) (1 - game.hasKey);
                }
                if (game.menuCursor == 4) {
                    game.screenState = 1;
                    game.menuCursor = 1;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                }
            } else if (i == -7) {
                game.screenState = 3;
                game.score = 0;
                game.cycle = 20;
                game.animStep = 0;
            }
        }

        public void handleGameKey(int i) {
            int j = 0;
            try {
                j = getGameAction(i);
            } catch (Exception _) {
            }
            // A positive loadState means a script is showing; keys then only skip or close it.
            if (game.loadState > 0) {
                // The byte cast keeps the value only up to 127, so a script of at most 12 lines
                // fits; 3 lines gives 35.
                if (j == 8 && game.mode == game.animTargets[game.animIndex]) {
                    game.animFrame2 = (byte) (game.scripts[game.animIndex].length * 10 + 5);
                    return;
                }
                // Closing a script applies that script's changes to tiles and entities before play
                // resumes.
                if (i == -6) {
                    if (game.animIndex < 7 && game.levelIndex == 1) {
                        game.tiles[3][4] = 0;
                        game.entityStep[0] = 0;
                    }
                    if (game.animIndex == 8) {
                        game.tiles[22][2] = 0;
                    }
                    if (game.animIndex == 11) {
                        game.tiles[23][12] = 0;
                        game.keyCode = 16;
                        game.keyX = 1401;
                        game.cursorY2 = 740;
                    }
                    if (game.animIndex == 16) {
                        game.tiles[22][11] = 52;
                        game.tiles[23][11] = 40;
                        game.entityStep[12] = 0;
                    }
                    if (game.animIndex == 17) {
                        game.tiles[22][11] = 40;
                    }
                    if (game.animIndex == 18 || game.animIndex == 10) {
                        game.overBorder = 29;
                    }
                    if (game.animIndex == 20) {
                        game.tiles[21][12] = 52;
                        game.entityStep[7] = 0;
                        game.entityStep[8] = 0;
                        game.entityStep[9] = 0;
                    }
                    if (game.animIndex == 21) {
                        game.tiles[21][12] = 0;
                    }
                    if (game.animIndex == 22) {
                        game.tiles[3][3] = 0;
                        game.keyX = 201;
                        game.cursorY2 = 197;
                        game.keyCode = 20;
                    }
                    // Scripts 25 and 26 both leave animIndex at 26.
                    if (game.animIndex == 25 || game.animIndex == 26) {
                        game.entityStep[8] = 1;
                        game.entityStrength[8] = 5;
                        game.entityFrameOffset[8] = 0;
                        game.entityType[8] = 14;
                        game.animIndex = 26;
                    }
                    // Past script 26 the ending screen is shown instead of resuming play.
                    if (game.animIndex > 26) {
                        game.endingState = 0;
                        game.levelIndex = 13;
                        game.score = 0;
                        game.cycle = 20;
                        game.animStep = 0;
                        game.screenState = 2;
                    }
                    // Clearing loadState hands the keys back to normal play.
                    game.loadState = 0;
                    game.gameState = 0;
                    game.comboState = 0;
                    game.score = 0;
                    game.mode = 0;
                    game.animFrame2 = 0;
                    return;
                }
                if (game.animIndex == 80) {
                    // Script 80 measures its length from animFrame3 at 7 per line; 17 lines (124)
                    // is the most that fits a byte.
                    game.animFrame2 = (byte) (game.scripts[game.animFrame3].length * 7 + 5);
                }
                return;
            }
            // Right or key 6 sets itemCount to 1 unless the key is the right soft key.
            if ((j != 5 && i != 54) || i == -7) {
                // Left or key 4 sets itemCount to -1; the left soft key is excluded so it can
                // reach the pause branch.
                if ((j == 2 || i == 52) && i != -6) {
                    game.itemCount = -1;
                } else if (j == 8 || i == 53) {
                    // Fire or key 5 only sets the timer when comboState is 0; keys 1 and 3 allow
                    // comboState 0 or 1.
                    if (game.comboState == 0) {
                        game.flashTimer = 4;
                    }
                } else if (i == 49 || i == 51) {
                    if (game.comboState < 2) {
                        game.flashTimer = 11;
                    }
                } else if (j == 6 || i == 56) {
                    game.verticalMove = -1;
                } else if (j == 1 || i == 50) {
                    game.verticalMove = 1;
                } else if (i == -6) {
                    game.screenState = 4;
                    game.score = 0;
                    game.cycle = 20;
                    game.animStep = 0;
                }
            } else {
                game.itemCount = 1;
            }
            // Every press sets enemyCount to 1 and every release clears it, so it is 1 only while
            // a key is held.
            game.enemyCount = 1;
        }

        public void handleKeyRelease(int i) {
            int j = 0;
            try {
                j = getGameAction(i);
            } catch (Exception _) {
            }
            // Each branch clears enemyCount, so the key released makes no difference.
            if (j != 5 && j != 2) {
                if (j == 1 || j == 6) {
                    game.enemyCount = 0;
                } else {
                    game.enemyCount = 0;
                }
            } else {
                game.enemyCount = 0;
            }
        }
    }
}
