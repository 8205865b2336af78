import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class DungeonStorm extends MIDlet implements CommandListener {

    int stage;
    byte screenState;
    byte cooldown;
    byte animating;
    byte animIndex;
    byte animFrame2;
    byte mode;
    byte difficulty;
    byte hitTimer;
    boolean gameOver;
    int score;
    int cycle;
    int animStep;
    int glowTick;
    int glowFrame;
    int deaths;
    int arrows;
    int bombs;
    byte entityCount;
    byte selectedItem;
    byte loadState;
    int enemyCount;
    int itemCount;
    int animFrame3;
    int byteSlot;
    int cameraY2;
    int lockX;
    int lockY;
    int viewDepth;
    int cameraX;
    int cameraY;
    byte health;
    byte cursor2;
    byte attackCooldown;
    byte comboState;
    byte lives;
    byte fogLevel;
    byte attackFlag;
    byte levelFlag;
    byte dropTimer;
    byte doorTile;
    byte actionId;
    byte imagesLoaded;
    int offsetX;
    int offsetY;
    int focalLength;
    int[] enemyHp;
    int[] enemyAttack;
    int[] enemyDefense;
    int[] enemyX;
    byte[] entityStep;
    byte[] entityStrength;
    byte[] entityFrameOffset;
    byte[] animFrame;
    byte[] entityType;
    byte[][] tiles;
    String[] levelMaps;
    Image[] images;

    /**
     * Builds the level for `stage` from `levelMaps`, loading the images on first call. loadState
     * is 1 while this runs, 2 if any image slot 0–68 is still null afterwards (the level is then
     * left untouched), and 0 once the level is ready.
     */
    public void initLevel() {
        this.loadState = 1;
        if (this.imagesLoaded == 0) {
            this.images[0] = Image.createImage(1, 1);
            this.images[57] = Image.createImage(1, 1);
            this.images[58] = Image.createImage(1, 1);
            this.images[69] = Image.createImage(1, 1);
            this.images[70] = Image.createImage(1, 1);
            this.images[67] = Image.createImage(1, 1);
            this.images[64] = Image.createImage(1, 1);
            try {
                this.images[2] = Image.createImage("/aattack.png");
                this.images[3] = Image.createImage("/ajump.png");
                this.images[4] = Image.createImage("/adead.png");
                this.images[10] = Image.createImage("/wall4.png");
                this.images[11] = Image.createImage("/wall3.png");
                this.images[12] = Image.createImage("/floor3.png");
                this.images[63] = Image.createImage("/wall5.png");
                this.images[65] = Image.createImage("/floor8.png");
                this.images[66] = Image.createImage("/wall9.png");
                this.images[8] = Image.createImage("/hole.png");
                this.images[9] = Image.createImage("/torch.png");
                this.images[13] = Image.createImage("/sphere.png");
                this.images[14] = Image.createImage("/health.png");
                this.images[15] = Image.createImage("/potion.png");
                this.images[16] = Image.createImage("/tools3.png");
                this.images[17] = Image.createImage("/key.png");
                this.images[18] = Image.createImage("/skull.png");
                this.images[19] = Image.createImage("/fall.png");
                this.images[22] = Image.createImage("/barrel.png");
                this.images[28] = Image.createImage("/dam_mon.png");
                this.images[25] = Image.createImage("/dam_kni.png");
                this.images[24] = Image.createImage("/opt_v.png");
                this.images[32] = Image.createImage("/tocsa.png");
                this.images[33] = Image.createImage("/portal.png");
                this.images[39] = Image.createImage("/nyil.png");
                this.images[40] = Image.createImage("/buzogany.png");
                this.images[41] = Image.createImage("/fireball.png");
                this.images[26] = Image.createImage("/savtocsa.png");
                this.images[45] = Image.createImage("/chair.png");
                this.images[44] = Image.createImage("/desk.png");
                this.images[46] = Image.createImage("/fireball2.png");
                this.images[49] = Image.createImage("/racs.png");
                this.images[50] = Image.createImage("/monlight.png");
                this.images[52] = Image.createImage("/sword.png");
                this.images[53] = Image.createImage("/crystal.png");
                this.images[56] = Image.createImage("/cseppko.png");
                this.images[23] = Image.createImage("/mon2.png");
                this.images[27] = Image.createImage("/mon5.png");
                this.images[21] = Image.createImage("/mon3.png");
                this.images[34] = Image.createImage("/mon7.png");
                this.images[29] = Image.createImage("/mon6.png");
                this.images[30] = Image.createImage("/mon4.png");
                this.images[0] = Image.createImage("/awalk.png");
                this.images[28] = Image.createImage("/dam_mon.png");
                this.images[25] = Image.createImage("/dam_kni.png");
                this.images[47] = Image.createImage("/astro.png");
                this.images[37] = Image.createImage("/logocsonti.png");
                this.images[42] = Image.createImage("/logo.png");
                this.images[36] = Image.createImage("/kislanc.png");
                this.images[7] = Image.createImage("/food.png");
                this.images[35] = Image.createImage("/csepp.png");
                this.images[43] = Image.createImage("/savcsepp.png");
                this.images[31] = Image.createImage("/csillan.png");
            } catch (Exception e) {
            }
            // Set even when a load threw, so later calls skip loading and only repeat the null
            // check below.
            this.imagesLoaded = 1;
        }
        // Every slot from 0 to 68 must be non-null, including those filled only with the 1x1
        // placeholders above. Slots 69 and 70 fall outside this check.
        for (int n = 0; n < 69; ++n) {
            if (this.images[n] == null) {
                this.loadState = 2;
                return;
            }
        }
        // Caps `stage` at 12 before it indexes `levelMaps`.
        if (this.stage > 12) {
            this.stage = 12;
        }
        // `lockX` and `lockY` are grid cells of 60 units, by integer division: 204/60 = 3 and
        // 150/60 = 2.
        this.byteSlot = 204;
        this.cameraY2 = 150;
        this.lockX = this.byteSlot / 60;
        this.lockY = this.cameraY2 / 60;
        this.cameraX = 24;
        this.cameraY = 30;
        // With `cameraX` and `cameraY` both starting near 30, this gives `offsetX` = 24-30 = -6
        // and `offsetY` = 30-30 = 0.
        this.offsetX = this.cameraX - 30;
        this.offsetY = 30 - this.cameraY;
        this.viewDepth = 23;
        this.focalLength = 15;
        this.cooldown = 0;
        this.entityCount = 0;
        this.levelFlag = 0;
        this.health = 41;
        this.lives = 5;
        this.fogLevel = 0;
        this.comboState = 0;
        this.attackCooldown = 0;
        this.cursor2 = 0;
        this.hitTimer = 0;
        this.attackFlag = 0;
        // Picks per-stage values by stage band: below 5, 5 to 8, and 9 or above. They equal the
        // slots loaded above for wall4, wall5, wall9, wall3, floor3 and floor8.
        if (this.stage < 5) {
            this.dropTimer = 10;
            this.doorTile = 11;
            this.actionId = 12;
        } else if (this.stage > 4 && this.stage < 9) {
            this.dropTimer = 63;
            this.doorTile = 11;
            this.actionId = 65;
        } else {
            this.dropTimer = 66;
            this.doorTile = 11;
            this.actionId = 12;
        }
        // Each map row is 26 characters apart in the string, but only columns 0–24 of rows 0–15
        // are read. The 26th character of a row never becomes a tile.
        for (int i = 0; i < 25; ++i) {
            for (int row = 0; row < 16; ++row) {
                // Map characters in this range place an entity instead of a tile
                if (this.levelMaps[this.stage].charAt(row * 26 + i) >= '\u0018'
                        && this.levelMaps[this.stage].charAt(row * 26 + i) <= '\'') {
                    // `enemyHp` and `enemyAttack` hold the centre of the entity's cell in x and y.
                    // For example, column 3, row 2 gives 210, 150.
                    this.enemyHp[this.entityCount] = i * 60 + 30;
                    this.enemyAttack[this.entityCount] = row * 60 + 30;
                    // Characters 24 to 39 map to entity types 1 to 16.
                    this.entityType[this.entityCount] = (byte) (this.levelMaps[this.stage].charAt(row * 26 + i) - 23);
                    // Types 5 and 12 leave tile 45 under the entity, 6 and 13 leave tile 46, and
                    // all other entity cells become tile 0.
                    if (this.entityType[this.entityCount] == 5
                            || this.entityType[this.entityCount] == 6
                            || this.entityType[this.entityCount] == 12
                            || this.entityType[this.entityCount] == 13) {
                        if (this.entityType[this.entityCount] == 5
                                || this.entityType[this.entityCount] == 12) {
                            this.tiles[i][row] = 45;
                        } else {
                            this.tiles[i][row] = 46;
                        }
                    } else {
                        this.tiles[i][row] = 0;
                    }
                    if (this.entityType[this.entityCount] == 2
                            || this.entityType[this.entityCount] == 4) {
                        this.entityStep[this.entityCount] = -4;
                    } else {
                        this.entityStep[this.entityCount] = 1;
                    }
                    // Starting strength depends on type and, for some types, on stage. For type 3,
                    // stage 1 gets the same lower value as stages above 5.
                    switch (this.entityType[this.entityCount]) {
                        case 1: {
                            this.entityStrength[this.entityCount] = 1;
                            break;
                        }
                        case 10: {
                            if (this.stage > 10) {
                                this.entityStrength[this.entityCount] = 1;
                            } else {
                                this.entityStrength[this.entityCount] = 2;
                            }
                            break;
                        }
                        case 9: {
                            if (this.stage > 5) {
                                this.entityStrength[this.entityCount] = 3;
                            } else {
                                this.entityStrength[this.entityCount] = 4;
                            }
                            break;
                        }
                        case 7: {
                            this.entityStrength[this.entityCount] = 2;
                            break;
                        }
                        case 14: {
                            if (this.stage > 10) {
                                this.entityStrength[this.entityCount] = 3;
                            } else {
                                this.entityStrength[this.entityCount] = 4;
                            }
                            break;
                        }
                        case 15: {
                            this.entityStrength[this.entityCount] = 12;
                            break;
                        }
                        case 3: {
                            if (this.stage > 5 || this.stage == 1) {
                                this.entityStrength[this.entityCount] = 2;
                            } else {
                                this.entityStrength[this.entityCount] = 3;
                            }
                            break;
                        }
                        default: {
                            this.entityStrength[this.entityCount] = 2;
                            break;
                        }
                    }
                    this.entityFrameOffset[this.entityCount] = 0;
                    this.animFrame[this.entityCount] = 0;
                    // Types 5 and 12 get a second point 32 units along x with frame offset 18.
                    // Types 6 and 13 get one 32 units along y with offset 0.
                    if (this.entityType[this.entityCount] == 5
                            || this.entityType[this.entityCount] == 12) {
                        this.enemyDefense[this.entityCount] = this.enemyHp[this.entityCount] + 32;
                        this.enemyX[this.entityCount] = this.enemyAttack[this.entityCount];
                        this.entityFrameOffset[this.entityCount] = 18;
                    }
                    if (this.entityType[this.entityCount] == 6
                            || this.entityType[this.entityCount] == 13) {
                        this.enemyDefense[this.entityCount] = this.enemyHp[this.entityCount];
                        this.enemyX[this.entityCount] = this.enemyAttack[this.entityCount] + 32;
                        this.entityFrameOffset[this.entityCount] = 0;
                    }
                    // These entity types take a second slot for a companion entity
                    if (this.entityType[this.entityCount] == 7
                            || this.entityType[this.entityCount] == 10
                            || this.entityType[this.entityCount] == 15) {
                        if (this.entityType[this.entityCount] == 7) {
                            this.entityType[this.entityCount + 1] = 8;
                        } else {
                            this.entityType[this.entityCount + 1] = 11;
                        }
                        this.entityStep[this.entityCount + 1] = 0;
                        this.entityCount += 2;
                    } else {
                        ++this.entityCount;
                    }
                } else {
                    this.tiles[i][row] = (byte) this.levelMaps[this.stage].charAt(row * 26 + i);
                }
            }
        }
        System.gc();
        this.enemyCount = 0;
        this.animFrame3 = 0;
        this.itemCount = 0;
        this.difficulty = 1;
        this.gameOver = false;
        this.mode = 0;
        this.animFrame2 = 0;
        this.animating = 0;
        this.animIndex = 0;
        // Only stages 1, 7, 9 and 11 start with `animating` set, each at its own `animIndex`.
        if (this.stage == 1) {
            this.animating = 1;
            this.animIndex = 0;
        }
        if (this.stage == 7) {
            this.animating = 1;
            this.animIndex = 12;
        }
        if (this.stage == 9) {
            this.animating = 1;
            this.animIndex = 19;
        }
        if (this.stage == 11) {
            this.animating = 1;
            this.animIndex = 22;
        }
        this.loadState = 0;
        this.screenState = 3;
        this.score = 0;
        this.cycle = 0;
        this.glowFrame = 0;
        this.deaths = 0;
        this.arrows = 0;
        this.animStep = 0;
        this.glowTick = 0;
        this.bombs = 0;
    }

    /**
     * Thread type that keeps a reference to the game it was created for.
     */
    static class GameLoop extends Thread {

        private final DungeonStorm owner;

        public GameLoop(DungeonStorm game) {
            this.owner = game;
        }
    }

}
