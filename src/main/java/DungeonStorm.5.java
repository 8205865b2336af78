import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * All game state is held as fields here. GameLoop reads and writes them directly from its own
 * thread.
 */
public class DungeonStorm extends MIDlet implements CommandListener {
   final int baseValue;
   String[][] textTable;
   String[][] messageTexts;
   int level;
   byte gameState;
   byte endCounter;
   byte messageActive;
   byte messageIndex;
   byte messageTimer;
   byte messageStep;
   byte hurtTimer;
   boolean levelOver;
   int walkFrame;
   int phaseCounter;
   int blinkFrame;
   int animTimer;
   int animFrame;
   int messageSlide;
   int altFrame;
   int slowCounter;
   int rotX;
   int rotY;
   byte stateFlag;
   int inputLock;
   int keyHeld;
   int turnDir;
   int moveDir;
   int cosValue;
   int sinValue;
   /**
    * World units are 60 per tile: tileX = playerX / 60, and cellX is the remainder.
    */
   int playerX;
   int playerY;
   int tileX;
   int tileY;
   /**
    * Headings are steps of 15 degrees, so 24 steps make a full turn.
    */
   int direction;
   int stepX;
   int stepY;
   int cellX;
   int cellY;
   byte health;
   byte stuck;
   byte hurtFlash;
   byte actionMode;
   byte pickupMargin;
   byte hasKey;
   byte endType;
   int viewX;
   int viewY;
   int viewScale;
   int[] objX;
   int[] objY;
   int[] objDx;
   int[] objDy;
   byte[] objActive;
   byte[] objCounter;
   byte[] objMode;
   int[] objViewX;
   int[] objViewY;
   byte[] objType;
   /**
    * Indexed as map[tileX][tileY]. The coordinates used below must stay within its bounds.
    */
   byte[][] map;
   int[][] objectMap;
   byte[] messageLength;
   GameCanvas canvas;

   // Game logic thread.
   static class GameLoop extends Thread {
      private final DungeonStorm game;

      // Reacts to the tile under the player.
      void applyTileEffects() {
         // hurtFlash counts down from 3 after each hit.
         if (this.game.hurtFlash > 0) {
            this.game.hurtFlash--;
         }

         // Tiles 6 and 53 hurt only while phaseCounter is above 20. It cycles 0..39, so they hurt
         // on 19 of every 40 frames and are harmless the rest of the time.
         if ((this.game.map[this.game.tileX][this.game.tileY] == 6 || this.game.map[this.game.tileX][this.game.tileY] == 53) && this.game.phaseCounter > 20) {
            this.game.hurtFlash = 3;
            this.game.health -= 4;
            this.game.playSound(3);
            this.game.hurtTimer = 3;
            // Reversing moveDir pushes the player back out of the damaging tile. hurtTimer then
            // clears the input two frames later.
            this.game.moveDir = -1 * this.game.moveDir;
         }

         if (this.game.actionMode == 1) {
            // The probe point is 32 units ahead (trig >> 12). A walking step is only 16 (>> 13),
            // so action mode reaches one step further than movement.
            this.game.rotX = -1 * this.game.sin(this.game.direction * 15) * 32 >> 12;
            this.game.rotY = this.game.cos(this.game.direction * 15) * 32 >> 12;
            if (this.game.map[(this.game.playerX + this.game.rotX) / 60][(this.game.playerY + this.game.rotY) / 60] == 8) {
               this.game.map[(this.game.playerX + this.game.rotX) / 60][(this.game.playerY + this.game.rotY) / 60] = 41;
            }

            if (this.game.map[(this.game.playerX + this.game.rotX) / 60][(this.game.playerY + this.game.rotY) / 60] == 21) {
               this.game.map[(this.game.playerX + this.game.rotX) / 60][(this.game.playerY + this.game.rotY) / 60] = 43;
            }
         }

         if (this.game.map[this.game.tileX][this.game.tileY] == 7 || this.game.map[this.game.tileX][this.game.tileY] == 22) {
            this.game.hurtFlash = 3;
            this.game.health -= 4;
            this.game.playSound(3);
            this.game.hurtTimer = 3;
            this.game.moveDir = -1 * this.game.moveDir;
         }

         // Tiles 12 and 18 hurt only near the middle of the tile, where |viewX| + |viewY| < 28.
         // viewX and viewY were just rotated and scaled for this frame, so the area turns with the
         // view and is not a fixed square.
         if ((this.game.map[this.game.tileX][this.game.tileY] == 12 || this.game.map[this.game.tileX][this.game.tileY] == 18)
            && Math.abs(this.game.viewX) + Math.abs(this.game.viewY) < 28) {
            this.game.hurtFlash = 3;
            this.game.health -= 4;
            this.game.playSound(3);
            this.game.hurtTimer = 3;
            this.game.moveDir = -1 * this.game.moveDir;
         }

         if (this.game.map[this.game.tileX][this.game.tileY] == 5) {
            this.game.map[this.game.tileX][this.game.tileY] = 60;
         }

         // The endCounter == 0 guard stops the exit from triggering again on later frames. Every
         // path sets endCounter to 1, whether or not a level message is queued.
         if ((this.game.map[this.game.tileX][this.game.tileY] == 40 || this.game.map[this.game.tileX][this.game.tileY] == 52
            || this.game.map[this.game.tileX][this.game.tileY] == 47) && this.game.endCounter == 0) {
            this.game.playSound(2);
            switch (this.game.level) {
               case 1:
                  this.game.messageActive = 1;
                  this.game.messageIndex = 7;
                  break;
               case 3:
                  this.game.messageActive = 1;
                  this.game.messageIndex = 8;
                  break;
               case 4:
                  this.game.messageActive = 1;
                  this.game.messageIndex = 10;
                  break;
               case 5:
                  this.game.messageActive = 1;
                  this.game.messageIndex = 11;
                  break;
               case 7:
                  this.game.messageActive = 1;
                  this.game.messageIndex = 17;
                  break;
               case 8:
                  this.game.messageActive = 1;
                  this.game.messageIndex = 18;
                  break;
               case 10:
                  this.game.messageActive = 1;
                  this.game.messageIndex = 21;
                  break;
               default:
                  this.game.endCounter = 1;
                  break;
            }

            this.game.endCounter = 1;
            this.game.levelOver = true;
            this.game.endType = 0;
         }

         // stuck blocks both forward and backward movement in updateFrame. The sound plays only on
         // the first frame.
         if (this.game.map[this.game.tileX][this.game.tileY] == 1 && this.game.stuck == 0) {
            this.game.playSound(0);
            this.game.stuck = 1;
         }

         // A pickup needs the player more than pickupMargin inside each tile edge. For example, a
         // margin of 10 allows offsets 11..49. With the health < 41 guard, full health leaves the
         // item on the map.
         if ((this.game.map[this.game.tileX][this.game.tileY] == 11 || this.game.map[this.game.tileX][this.game.tileY] == 44)
            && this.game.playerX % 60 > this.game.pickupMargin
            && this.game.playerX % 60 < 60 - this.game.pickupMargin
            && this.game.playerY % 60 > this.game.pickupMargin
            && this.game.playerY % 60 < 60 - this.game.pickupMargin
            && this.game.health < 41) {
            this.game.playSound(1);
            this.game.health += 15;
            // Health is a byte capped at 41. A pickup at 40 gives 55, which is cut back to 41.
            if (this.game.health > 41) {
               this.game.health = 41;
            }

            if (this.game.map[this.game.tileX][this.game.tileY] == 11) {
               this.game.map[this.game.tileX][this.game.tileY] = 0;
            } else {
               this.game.map[this.game.tileX][this.game.tileY] = 42;
            }
         }

         if (this.game.map[this.game.tileX][this.game.tileY] == 9
            && this.game.playerX % 60 > this.game.pickupMargin
            && this.game.playerX % 60 < 60 - this.game.pickupMargin
            && this.game.playerY % 60 > this.game.pickupMargin
            && this.game.playerY % 60 < 60 - this.game.pickupMargin) {
            this.game.playSound(1);
            this.game.hasKey = 1;
            this.game.map[this.game.tileX][this.game.tileY] = 0;
         }

         // Death sets endCounter to 21 and the end sequence runs it up to 30, so the death
         // animation lasts 9 frames. The < 21 guard stops the death from restarting it.
         if (this.game.health < 0 && this.game.endCounter < 21) {
            this.game.playSound(0);
            this.game.actionMode = 4;
            this.game.levelOver = true;
            this.game.endType = 1;
            this.game.endCounter = 21;
            this.game.walkFrame = 0;
         }
      }

      /**
       * Runs one game frame. A running message or end sequence takes over the frame and returns
       * early, so turning, movement and tile effects happen only in normal play.
       */
      void updateFrame() {
         // Releasing the keys clears both turn and move, so movement does not continue without
         // input.
         if (this.game.keyHeld == 0) {
            this.game.turnDir = 0;
            this.game.moveDir = 0;
         }

         if (this.game.messageActive == 1) {
            // messageStep counts up to the message length. The scripted cases below run only while
            // it is still below that, so they fire on steps 1..length-1. "== 1" is the first
            // scripted frame and "== length - 1" is the last.
            if (this.game.messageStep < this.game.messageLength[this.game.messageIndex]) {
               this.game.messageStep++;
            }

            // Once fully shown, the box slides in over timer 1..3, holds at 4, then slides out and
            // resets. With 2 lines it holds until timer 22, slides 4 to 0 over 23..26, and resets
            // at 26.
            if (this.game.messageStep == this.game.messageLength[this.game.messageIndex]) {
               this.game.messageTimer++;
               if (this.game.messageTimer < 4) {
                  this.game.messageSlide++;
               }

               if (this.game.messageTimer >= 4 && this.game.messageTimer <= this.game.messageTexts[this.game.messageIndex].length * 10 + 2) {
                  this.game.messageSlide = 4;
               }

               if (this.game.messageTimer > this.game.messageTexts[this.game.messageIndex].length * 10 + 2 && this.game.messageSlide > 0) {
                  this.game.messageSlide--;
               }

               if (this.game.messageTimer == this.game.messageTexts[this.game.messageIndex].length * 10 + 6) {
                  this.game.messageTimer = 0;
                  this.game.messageSlide = 0;
                  this.game.messageStep = 0;
                  // Message 29 finishes the game by jumping to level 13 and state 2 instead of
                  // loading the next level.
                  if (this.game.messageIndex == 29) {
                     this.game.endType = 0;
                     this.game.level = 13;
                     this.game.walkFrame = 0;
                     this.game.phaseCounter = 20;
                     this.game.blinkFrame = 0;
                     this.game.gameState = 2;
                  }

                  // these messages end the sequence; the others chain to the next one
                  if (this.game.messageIndex != 6 && this.game.messageIndex != 7 && this.game.messageIndex != 11
                     && this.game.messageIndex != 12 && this.game.messageIndex != 18 && this.game.messageIndex != 22
                     && this.game.messageIndex != 15 && this.game.messageIndex != 16 && this.game.messageIndex != 17
                     && this.game.messageIndex != 18 && this.game.messageIndex != 19 && this.game.messageIndex != 10
                     && this.game.messageIndex != 20 && this.game.messageIndex != 21 && this.game.messageIndex != 24
                     && this.game.messageIndex != 26 && this.game.messageIndex != 29 && this.game.messageIndex != 9) {
                     this.game.messageIndex++;
                  } else {
                     this.game.messageActive = 0;
                  }

                  // Returning here skips the scripted step on the frame a message finishes.
                  return;
               }
            }

            if (this.game.messageStep < this.game.messageLength[this.game.messageIndex]) {
               switch (this.game.messageIndex) {
                  case 2:
                     this.game.actionMode = 1;
                     this.game.inputLock = 3;
                     break;
                  case 3:
                     this.game.actionMode = 1;
                     this.game.inputLock = 3;
                     break;
                  case 4:
                     this.game.walkFrame = 0;
                     this.game.map[3][4] = 0;
                     this.game.actionMode = 1;
                     this.updateWorld();
                     this.game.altFrame = (this.game.altFrame + 1) % 2;
                     this.game.inputLock = 3;
                     break;
                  case 5:
                     this.game.actionMode = 1;
                     this.updateWorld();
                     this.game.altFrame = (this.game.altFrame + 1) % 2;
                     this.game.inputLock = 3;
                     break;
                  case 6:
                     this.updateWorld();
                     this.game.altFrame = (this.game.altFrame + 1) % 2;
                     this.game.inputLock = 3;
                     this.game.actionMode = 1;
                     if (this.game.objMode[0] == 3) {
                        this.game.actionMode = 3;
                        this.game.hurtFlash = 0;
                     }
                     break;
                  case 8:
                     this.game.map[22][2] = 0;
                     this.game.objActive[0] = 0;
                     break;
                  case 10:
                  // Starting endCounter at 29 skips most of the exit walk. The level changes one
                  // frame after the player faces direction 18.
                  case 18:
                     this.game.endCounter = 29;
                     break;
                  case 11:
                     // The tile clears only on the last scripted frame, after the player has been
                     // steered into place.
                     if (this.game.messageStep == this.game.messageLength[this.game.messageIndex] - 1) {
                        this.game.map[23][12] = 0;
                     }

                     if (this.game.direction > 16) {
                        this.game.direction--;
                     }

                     if (this.game.direction < 16) {
                        this.game.direction++;
                     }

                     // The target band 1401..1409 is wider than the 6-unit step, so the position
                     // settles inside it instead of bouncing across it. The 740..748 band does the
                     // same with the 3-unit step.
                     if (this.game.playerX < 1401) {
                        this.game.playerX += 6;
                     }

                     if (this.game.playerX > 1409) {
                        this.game.playerX -= 6;
                     }

                     if (this.game.playerY < 740) {
                        this.game.playerY += 3;
                     }

                     if (this.game.playerY > 748) {
                        this.game.playerY -= 3;
                     }

                     // The normal view update below is skipped while a message runs, so the
                     // scripted movement repeats it here.
                     this.game.tileX = this.game.playerX / 60;
                     this.game.tileY = this.game.playerY / 60;
                     this.game.cellX = this.game.playerX % 60;
                     this.game.cellY = this.game.playerY % 60;
                     this.game.viewX = this.game.cellX - 30;
                     this.game.viewY = 30 - this.game.cellY;
                     this.game.cosValue = this.game.cos(this.game.direction * 15 + 5);
                     this.game.sinValue = this.game.sin(this.game.direction * 15 + 5);
                     this.game.rotX = this.game.cosValue * this.game.viewX - this.game.sinValue * this.game.viewY >> 12;
                     this.game.rotY = this.game.sinValue * this.game.viewX + this.game.cosValue * this.game.viewY >> 12;
                     this.game.viewX = this.game.rotX;
                     this.game.viewY = this.game.rotY;
                     this.game.viewY = this.game.viewY * 10 / this.game.viewScale;
                     this.game.walkFrame = (this.game.walkFrame + 1) % 7;
                     break;
                  case 16:
                     this.game.actionMode = 0;
                     this.game.hurtFlash = 0;
                     this.game.objMode[12] = 0;
                     this.game.blinkFrame = (this.game.blinkFrame + 1) % 2;
                     this.game.altFrame = (this.game.altFrame + 1) % 2;
                     if (this.game.messageStep == 1) {
                        this.game.map[23][11] = 47;
                        this.game.objX[12] = 1298;
                        this.game.objY[12] = 693;
                        this.game.direction = 16;
                        this.game.playerX = 1273;
                        this.game.playerY = 749;
                        this.game.tileX = this.game.playerX / 60;
                        this.game.tileY = this.game.playerY / 60;
                        this.game.cellX = this.game.playerX % 60;
                        this.game.cellY = this.game.playerY % 60;
                        this.game.viewX = this.game.cellX - 30;
                        this.game.viewY = 30 - this.game.cellY;
                        this.game.cosValue = this.game.cos(this.game.direction * 15 + 5);
                        this.game.sinValue = this.game.sin(this.game.direction * 15 + 5);
                        this.game.rotX = this.game.cosValue * this.game.viewX - this.game.sinValue * this.game.viewY >> 12;
                        this.game.rotY = this.game.sinValue * this.game.viewX + this.game.cosValue * this.game.viewY >> 12;
                        this.game.viewX = this.game.rotX;
                        this.game.viewY = this.game.rotY;
                        this.game.viewY = this.game.viewY * 10 / this.game.viewScale;
                     }

                     if (this.game.messageStep == this.game.messageLength[this.game.messageIndex] - 1) {
                        this.game.map[22][11] = 52;
                        this.game.map[23][11] = 40;
                        this.game.objActive[12] = 0;
                     }

                     this.game.objX[12] += 5;
                     // objectMap gets value 13 at the moved object's tile.
                     this.game.objectMap[this.game.objX[12] / 60][this.game.objY[12] / 60] = 13;
                     this.game.objDx[12] = this.game.objX[12] - this.game.playerX;
                     this.game.objDy[12] = this.game.objY[12] - this.game.playerY;
                     // The object offset uses the inverse rotation (360 minus the view angle),
                     // which puts it in the same view space as the player. Its y gets the same
                     // viewScale scaling.
                     this.game.cosValue = this.game.cos(360 - (this.game.direction * 15 + 5));
                     this.game.sinValue = this.game.sin(360 - (this.game.direction * 15 + 5));
                     this.game.rotX = this.game.cosValue * this.game.objDx[12] - this.game.sinValue * this.game.objDy[12] >> 12;
                     this.game.rotY = this.game.sinValue * this.game.objDx[12] + this.game.cosValue * this.game.objDy[12] >> 12;
                     this.game.objViewX[12] = this.game.rotX;
                     this.game.objViewY[12] = this.game.rotY * 10 / this.game.viewScale;
                     break;
                  case 17:
                     this.game.map[22][11] = 40;
                     break;
                  case 20:
                     if (this.game.messageStep == 1) {
                        this.game.map[21][12] = 0;
                     }

                     this.game.objActive[7] = 1;
                     this.game.objActive[8] = 1;
                     this.game.objActive[9] = 1;
                     this.game.objMode[7] = 1;
                     this.game.objMode[8] = 1;
                     this.game.objMode[9] = 1;
                     this.game.objType[9] = 15;
                     this.game.actionMode = 0;
                     // hurtFlash is 1 only during this updateWorld call and is cleared right after
                     // it.
                     this.game.hurtFlash = 1;
                     this.updateWorld();
                     this.game.altFrame = (this.game.altFrame + 1) % 2;
                     this.game.hurtFlash = 0;
                     if (this.game.messageStep == this.game.messageLength[this.game.messageIndex] - 1) {
                        this.game.map[21][12] = 52;
                        this.game.objActive[7] = 0;
                        this.game.objActive[8] = 0;
                        this.game.objActive[9] = 0;
                     }
                     break;
                  case 21:
                     this.game.map[21][12] = 0;
                     break;
                  case 22:
                     if (this.game.direction > 20) {
                        this.game.direction--;
                     }

                     if (this.game.direction < 20) {
                        this.game.direction++;
                     }

                     // The x band 201..205 and y band 197..201 are each 5 values wide, enough for
                     // the 4-unit step to land inside without overshooting.
                     if (this.game.playerX < 201) {
                        this.game.playerX += 4;
                     }

                     if (this.game.playerX > 205) {
                        this.game.playerX -= 4;
                     }

                     if (this.game.playerY < 197) {
                        this.game.playerY += 4;
                     }

                     if (this.game.playerY > 201) {
                        this.game.playerY -= 4;
                     }

                     this.game.tileX = this.game.playerX / 60;
                     this.game.tileY = this.game.playerY / 60;
                     this.game.cellX = this.game.playerX % 60;
                     this.game.cellY = this.game.playerY % 60;
                     this.game.viewX = this.game.cellX - 30;
                     this.game.viewY = 30 - this.game.cellY;
                     this.game.cosValue = this.game.cos(this.game.direction * 15 + 5);
                     this.game.sinValue = this.game.sin(this.game.direction * 15 + 5);
                     this.game.rotX = this.game.cosValue * this.game.viewX - this.game.sinValue * this.game.viewY >> 12;
                     this.game.rotY = this.game.sinValue * this.game.viewX + this.game.cosValue * this.game.viewY >> 12;
                     this.game.viewX = this.game.rotX;
                     this.game.viewY = this.game.rotY;
                     this.game.viewY = this.game.viewY * 10 / this.game.viewScale;
                     this.game.walkFrame = (this.game.walkFrame + 1) % 5;
                     if (this.game.messageStep == this.game.messageLength[this.game.messageIndex] - 1) {
                        this.game.map[3][3] = 0;
                     }
                     break;
                  case 25:
                     this.game.objActive[8] = 1;
                     this.game.objCounter[8] = 5;
                     this.game.objMode[8] = 0;
                     this.game.objType[8] = 14;
                     break;
                  default:
                     break;
               }
            }

            return;
         }

         if (this.game.endCounter > 0) {
            if (this.game.endType == 0) {
               // endCounter advances only while direction is exactly 18. The check runs before the
               // turn, so counting starts the frame after the player faces it. From 1 it then
               // takes 29 frames to reach 30.
               if (this.game.direction > 17 && this.game.direction < 19) {
                  this.game.endCounter++;
               }

               if (this.game.direction > 18) {
                  this.game.direction--;
               }

               if (this.game.direction < 18) {
                  this.game.direction++;
               }

               this.game.moveDir = 0;
               this.game.turnDir = 0;
               this.game.inputLock = 0;
               this.game.walkFrame = (this.game.walkFrame + 1) % 7;
               if (this.game.walkFrame == 0) {
                  this.game.walkFrame = 1;
               }
            }

            if (this.game.endType == 1 && this.game.endCounter != 30) {
               this.game.moveDir = 0;
               this.game.turnDir = 0;
               this.game.inputLock = 0;
               this.game.endCounter++;
               this.updateWorld();
               this.game.altFrame = (this.game.altFrame + 1) % 2;
               this.game.blinkFrame = (this.game.blinkFrame + 1) % 2;
               // walkFrame steps on every third frame and stops at 2, so it passes frames 0..2
               // only once during death.
               if (this.game.endCounter % 3 == 0 && this.game.walkFrame < 2) {
                  this.game.walkFrame = this.game.walkFrame + 1;
               }
            }

            if (this.game.endCounter == 30 && this.game.endType == 0) {
               // level is capped at 13 and the last level reloads. Death (next block) leaves the
               // level unchanged.
               if (this.game.level < 13) {
                  this.game.level++;
               }

               this.game.initLevel();
               this.game.gameState = 2;
               this.game.walkFrame = 0;
               this.game.phaseCounter = 20;
               this.game.blinkFrame = 0;
            }

            // Death goes back to state 2 without calling initLevel here.
            if (this.game.levelOver && this.game.endType == 1 && this.game.endCounter == 30) {
               this.game.gameState = 2;
               this.game.walkFrame = 0;
               this.game.phaseCounter = 20;
               this.game.blinkFrame = 0;
            }

            return;
         }

         if (this.game.turnDir == 1) {
            this.game.direction--;
         }

         if (this.game.turnDir == -1) {
            this.game.direction++;
         }

         // After wrapping, direction stays in -1..25 is not possible. It stays in 0..24, and 24 is
         // the same heading as 0 (24 × 15 = 360 degrees).
         if (this.game.direction < 0) {
            this.game.direction += 24;
         }

         if (this.game.direction > 24) {
            this.game.direction -= 24;
         }

         this.game.cosValue = this.game.cos(this.game.direction * 15);
         this.game.sinValue = this.game.sin(this.game.direction * 15);
         // A move of 32 rotated with >> 13 is a 16-unit step. Movement is blocked when inputLock
         // is 2 or more, or while stuck.
         if (this.game.moveDir == 1 && this.game.stuck == 0 && this.game.inputLock < 2) {
            this.game.stepX = 0;
            this.game.stepY = 32;
            this.game.rotX = this.game.cosValue * this.game.stepX - this.game.sinValue * this.game.stepY >> 13;
            this.game.rotY = this.game.sinValue * this.game.stepX + this.game.cosValue * this.game.stepY >> 13;
            // try the full step, then slide along each axis
            if (this.checkTile((this.game.playerX + this.game.rotX) / 60, (this.game.playerY + this.game.rotY) / 60, 1) == 1) {
               this.game.playerX += this.game.rotX;
               this.game.playerY += this.game.rotY;
            } else if (this.checkTile(this.game.tileX, (this.game.playerY + this.game.rotY) / 60, 1) == 1) {
               this.game.playerY += this.game.rotY;
            } else if (this.checkTile((this.game.playerX + this.game.rotX) / 60, this.game.tileY, 1) == 1) {
               this.game.playerX += this.game.rotX;
            }
         }

         if (this.game.moveDir == -1 && this.game.stuck == 0 && this.game.inputLock < 2) {
            this.game.stepX = 0;
            this.game.stepY = 32;
            this.game.rotX = this.game.cosValue * this.game.stepX - this.game.sinValue * this.game.stepY >> 13;
            this.game.rotY = this.game.sinValue * this.game.stepX + this.game.cosValue * this.game.stepY >> 13;
            if (this.checkTile((this.game.playerX - this.game.rotX) / 60, (this.game.playerY - this.game.rotY) / 60, 1) == 1) {
               this.game.playerX -= this.game.rotX;
               this.game.playerY -= this.game.rotY;
            } else if (this.checkTile(this.game.tileX, (this.game.playerY - this.game.rotY) / 60, 1) == 1) {
               this.game.playerY -= this.game.rotY;
            } else if (this.checkTile((this.game.playerX - this.game.rotX) / 60, this.game.tileY, 1) == 1) {
               this.game.playerX -= this.game.rotX;
            }
         }

         // Objects update before tileX and tileY are recomputed. The view and tile effects then
         // use the position after this frame's move.
         this.updateObjects();
         this.game.tileX = this.game.playerX / 60;
         this.game.tileY = this.game.playerY / 60;
         this.game.cellX = this.game.playerX % 60;
         this.game.cellY = this.game.playerY % 60;
         // rotate the offset within the tile into view space (12-bit fixed point)
         this.game.viewX = this.game.cellX - 30;
         this.game.viewY = 30 - this.game.cellY;
         // The view angle is 5 degrees off the movement angle used above. Both must change
         // together to keep the probe and the view aligned.
         this.game.cosValue = this.game.cos(this.game.direction * 15 + 5);
         this.game.sinValue = this.game.sin(this.game.direction * 15 + 5);
         this.game.rotX = this.game.cosValue * this.game.viewX - this.game.sinValue * this.game.viewY >> 12;
         this.game.rotY = this.game.sinValue * this.game.viewX + this.game.cosValue * this.game.viewY >> 12;
         this.game.viewX = this.game.rotX;
         this.game.viewY = this.game.rotY;
         // viewY is scaled by 10 / viewScale, so a viewScale of 20 halves it. A viewScale of 0
         // would throw.
         this.game.viewY = this.game.viewY * 10 / this.game.viewScale;
         this.updateWorld();
         // Tile effects are skipped while inputLock is 6 or more.
         if (this.game.inputLock < 6) {
            this.applyTileEffects();
         }

         // The first frame of input sets walkFrame to 1. It then cycles 1..6, skipping 0, until
         // input stops and an endCounter of 0 lets it rest at 0.
         if (this.game.moveDir == 0 && this.game.turnDir == 0 || this.game.walkFrame != 0) {
            if (this.game.moveDir == 0 && this.game.turnDir == 0 || this.game.walkFrame <= 0) {
               if (this.game.endCounter == 0) {
                  this.game.walkFrame = 0;
               }
            } else {
               this.game.walkFrame = (this.game.walkFrame + 1) % 7;
               if (this.game.walkFrame == 0) {
                  this.game.walkFrame = 1;
               }
            }
         } else {
            this.game.walkFrame = 1;
         }

         this.game.phaseCounter = (this.game.phaseCounter + 1) % 40;
         // Both toggles flip between 0 and 1 each frame, because + binds tighter than &.
         this.game.blinkFrame = this.game.blinkFrame + 1 & 1;
         this.game.altFrame = this.game.altFrame + 1 & 1;
         this.game.slowCounter = (this.game.slowCounter + 1) % 40;
         this.game.animTimer = (this.game.animTimer + 1) % 20;
         // animFrame advances on timer 17, 18 and 19, which is 3 of every 20 frames.
         if (this.game.animTimer > 16) {
            this.game.animFrame = (this.game.animFrame + 1) % 3;
         }

         if (this.game.hurtTimer > 0) {
            this.game.hurtTimer--;
         }

         // hurtTimer starts at 3 and reaches 1 on the second frame after a hit. That clears the
         // reversed input, so the knockback lasts about two frames.
         if (this.game.hurtTimer == 1) {
            this.game.turnDir = 0;
            this.game.moveDir = 0;
         }

         // If the canvas is no longer shown, the loop switches to state 4.
         if (!this.game.canvas.isShown()) {
            this.game.gameState = 4;
         }
      }

      void updateIntro() {
         // Before phase -1, each phase waits 75 frames and then resets the counters used by phase
         // -1.
         if (this.game.introPhase < -1) {
            this.game.walkFrame++;
            if (this.game.walkFrame == 75) {
               this.game.introPhase++;
               this.game.walkFrame = 0;
               this.game.phaseCounter = 15;
               this.game.blinkFrame = 0;
            }

            return;
         }

         if (this.game.introStage > 1) {
            this.game.introCounter++;
         }

         if (this.game.introPhase == -1) {
            // phaseCounter starts at 15 and drops by 1 before each add. walkFrame takes 14 + 13 +
            // ... + 1 = 105 in 14 frames, slowing down as it goes. The 105 guard stops
            // phaseCounter from reaching 0 or going negative, which would shrink walkFrame.
            if (this.game.walkFrame < 105) {
               this.game.phaseCounter--;
               this.game.walkFrame += this.game.phaseCounter;
            }

            this.game.direction++;
            // Unlike updateFrame, this wraps to 0..23.
            if (this.game.direction == 24) {
               this.game.direction = 0;
            }
         }

         this.game.blinkFrame = this.game.blinkFrame + 1 & 3;
         // A step of 10 degrees makes a full turn every 36 frames.
         this.game.animTimer = (this.game.animTimer + 10) % 360;
      }
   }
}
