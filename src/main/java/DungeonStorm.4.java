import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

public class DungeonStorm extends MIDlet implements CommandListener {
    final int baseValue;
    int level;
    byte pauseTimer;
    byte messagePending;
    byte messageIndex;
    byte gameState;
    byte hitFlash;
    boolean levelEnded;
    int tick;
    int stepX;
    int stepY;
    byte entityCount;
    byte visibleCount;
    byte currentIndex;
    int attackTimer;
    int swayDirection;
    int cosValue;
    int sinValue;
    int playerX;
    int playerY;
    int playerTileX;
    int playerTileY;
    int direction;
    int forwardX;
    int forwardY;
    byte health;
    byte deathCounter;
    byte hurtTimer;
    byte attackState;
    byte hasKey;
    byte endState;
    byte currentType;
    int depthScale;
    int[] entityX;
    int[] entityY;
    int[] savedX;
    int[] savedY;
    int[] visibleIndices;
    int[] relX;
    int[] relY;
    byte[] entityState;
    byte[] entityHp;
    byte[] entityTimer;
    byte[] entityFrame;
    int[] screenX;
    int[] screenDepth;
    byte[] entityType;
    byte[][] map;
    int[][] occupancy;
    byte[] attackFrame;
    Random random;

    class GameThread extends Thread {

        /** Moves every entity of the level and applies their contact with the player. */
        void updateEntities() {
            for (int x = 0; x < 24; x++) {
                for (int y = 0; y < 16; y++) {
                    // occupancy is rebuilt from zero on every update.
                    occupancy[x][y] = 0;
                    // animated tiles cycle until they fall back to tile 1
                    if (map[x][y] > 59) {
                        map[x][y]++;
                    }
                    // A tile above 59 advances once per update; tile 60 takes 28 updates to reach
                    // 88 and turn back into 1.
                    if (map[x][y] == 88) {
                        map[x][y] = 1;
                    }
                    // Tiles 41 and 43 change only once, to 42 and 44.
                    if (map[x][y] == 41) {
                        map[x][y] = 42;
                    }
                    if (map[x][y] == 43) {
                        map[x][y] = 44;
                    }
                }
            }
            visibleCount = 0;
            for (int i = 0; i < entityCount; i++) {
                switch (entityType[i]) {
                    case 1:
                    case 3:
                    case 9:
                    case 14:
                        // enemies that chase the player
                        if (entityState[i] == 1 && entityX[i] - playerX < 200 && entityX[i] + playerX > -200
                                && entityY[i] - playerY < 200 && entityY[i] + playerY > -200) {
                            currentType = entityType[i];
                            savedX[i] = entityX[i];
                            savedY[i] = entityY[i];
                            visibleIndices[visibleCount] = i;
                            visibleCount++;
                            if (entityFrame[i] > 0) {
                                entityFrame[i]--;
                            }
                            int speed;
                            // speed is multiplied by 4 below. A struck enemy (entityTimer > 0) is
                            // knocked back 12 units per update, and one facing a hurt player backs
                            // off 8. Otherwise it closes in by 4.
                            if (entityTimer[i] > 0) {
                                speed = -3;
                                entityTimer[i]--;
                            } else {
                                speed = 1;
                            }
                            if (entityTimer[i] == 0 && hurtTimer > 1) {
                                speed = -2;
                            }
                            // The 8-unit dead zone stops a chaser from jittering across the
                            // player's position. Each axis is tested on its own, so the chaser
                            // slides along walls.
                            if (entityX[i] > playerX + 8
                                    && isPassable((entityX[i] - (speed << 2)) / 60, entityY[i] / 60, 0) == 1) {
                                entityX[i] -= speed << 2;
                            }
                            if (entityX[i] < playerX - 8
                                    && isPassable((entityX[i] + (speed << 2)) / 60, entityY[i] / 60, 0) == 1) {
                                entityX[i] += speed << 2;
                            }
                            if (entityY[i] > playerY + 8
                                    && isPassable(entityX[i] / 60, (entityY[i] - (speed << 2)) / 60, 0) == 1) {
                                entityY[i] -= speed << 2;
                            }
                            if (entityY[i] < playerY - 8
                                    && isPassable(entityX[i] / 60, (entityY[i] + (speed << 2)) / 60, 0) == 1) {
                                entityY[i] += speed << 2;
                            }
                            // Each tile packs the 1-based indices of the entities on it into 4-bit
                            // groups, newest lowest, so 0 means an empty tile. Entity 2 and then
                            // entity 5 on one tile give (3 << 4) + 6 = 54.
                            occupancy[entityX[i] / 60][entityY[i] / 60] = occupancy[entityX[i] / 60][entityY[i]
                                    / 60] << 4;
                            occupancy[entityX[i] / 60][entityY[i] / 60] += i + 1;
                            relX[i] = entityX[i] - playerX;
                            relY[i] = entityY[i] - playerY;
                            // The angle is in degrees, with direction in 15-degree steps offset by
                            // 5; direction 2 gives 360 - 35 = 325. The cos and sin results carry
                            // 12 fraction bits, which the >> 12 removes.
                            cosValue = cos(360 - (direction * 15 + 5));
                            sinValue = sin(360 - (direction * 15 + 5));
                            int rotatedX = cosValue * relX[i] - sinValue * relY[i] >> 12;
                            int rotatedY = sinValue * relX[i] + cosValue * relY[i] >> 12;
                            screenX[i] = rotatedX;
                            // depthScale must be nonzero here, or the division throws.
                            screenDepth[i] = rotatedY * 10 / depthScale;
                            // Hits count only while entityTimer is 0, so a struck enemy neither
                            // takes nor deals contact damage during its 3-update knockback.
                            if (Math.abs(relX[i]) < 22 && Math.abs(relY[i]) < 30 && entityTimer[i] == 0) {
                                if (attackState == 1 && Math.abs(screenX[i]) < 25 && screenDepth[i] > -5) {
                                    entityHp[i]--;
                                    entityTimer[i] = 3;
                                } else if (Math.abs(relX[i]) < 20 && Math.abs(relY[i]) < 28) {
                                    entityFrame[i] = attackFrame[currentType];
                                    if (hurtTimer == 0) {
                                        hitFlash = 3;
                                        swayDirection = -1 * swayDirection;
                                    }
                                    // the player is pushed away from the enemy
                                    if (entityX[i] > playerX
                                            && isPassable((playerX - 2) / 60, playerY / 60, 1) == 1) {
                                        playerX -= 2;
                                    }
                                    if (entityX[i] < playerX
                                            && isPassable((playerX + 2) / 60, playerY / 60, 1) == 1) {
                                        playerX += 2;
                                    }
                                    if (entityY[i] > playerY
                                            && isPassable(playerX / 60, (playerY - 2) / 60, 1) == 1) {
                                        playerY -= 2;
                                    }
                                    if (entityY[i] < playerY
                                            && isPassable(playerX / 60, (playerY + 2) / 60, 1) == 1) {
                                        playerY += 2;
                                    }
                                    hurtTimer = 3;
                                    health -= 2;
                                    playEffect(3);
                                }
                            }
                            // Removal waits for the knockback timer, so the last hit's knockback
                            // plays out first.
                            if (entityHp[i] < 1 && entityTimer[i] == 0) {
                                playEffect(4);
                                entityState[i] = 0;
                            }
                        }
                        break;
                    case 2:
                        // patrols left and right between walls
                        if (entityState[i] == -4 && map[(entityX[i] - 30) / 60][entityY[i] / 60] != 0) {
                            entityState[i] = 4;
                        }
                        if (entityState[i] == 4 && map[(entityX[i] + 30) / 60][entityY[i] / 60] != 0) {
                            entityState[i] = -4;
                        }
                        entityX[i] += entityState[i];
                        occupancy[entityX[i] / 60][entityY[i] / 60] = occupancy[entityX[i] / 60][entityY[i] / 60]
                                << 4;
                        occupancy[entityX[i] / 60][entityY[i] / 60] += i + 1;
                        relX[i] = entityX[i] - playerX;
                        relY[i] = entityY[i] - playerY;
                        if (entityX[i] - playerX < 200 && entityX[i] + playerX > -200
                                && entityY[i] - playerY < 200 && entityY[i] + playerY > -200) {
                            cosValue = cos(360 - (direction * 15 + 5));
                            sinValue = sin(360 - (direction * 15 + 5));
                            int rotatedX = cosValue * relX[i] - sinValue * relY[i] >> 12;
                            int rotatedY = sinValue * relX[i] + cosValue * relY[i] >> 12;
                            screenX[i] = rotatedX;
                            screenDepth[i] = rotatedY * 10 / depthScale;
                            if (Math.abs(relX[i]) < 26 && Math.abs(relY[i]) < 30) {
                                hurtTimer = 3;
                                playEffect(3);
                                health -= 8;
                            }
                            break;
                        }
                        // Out of range, the screen position is parked at -300 instead of keeping a
                        // stale value.
                        screenX[i] = -300;
                        screenDepth[i] = -300;
                        break;
                    case 4:
                        // patrols up and down between walls
                        if (entityState[i] == -4 && map[entityX[i] / 60][(entityY[i] - 30) / 60] != 0) {
                            entityState[i] = 4;
                        }
                        if (entityState[i] == 4 && map[entityX[i] / 60][(entityY[i] + 30) / 60] != 0) {
                            entityState[i] = -4;
                        }
                        entityY[i] += entityState[i];
                        occupancy[entityX[i] / 60][entityY[i] / 60] = occupancy[entityX[i] / 60][entityY[i] / 60]
                                << 4;
                        occupancy[entityX[i] / 60][entityY[i] / 60] += i + 1;
                        relX[i] = entityX[i] - playerX;
                        relY[i] = entityY[i] - playerY;
                        if (entityX[i] - playerX < 200 && entityX[i] + playerX > -200
                                && entityY[i] - playerY < 200 && entityY[i] + playerY > -200) {
                            cosValue = cos(360 - (direction * 15 + 5));
                            sinValue = sin(360 - (direction * 15 + 5));
                            int rotatedX = cosValue * relX[i] - sinValue * relY[i] >> 12;
                            int rotatedY = sinValue * relX[i] + cosValue * relY[i] >> 12;
                            screenX[i] = rotatedX;
                            screenDepth[i] = rotatedY * 10 / depthScale;
                            if (Math.abs(relX[i]) < 27 && Math.abs(relY[i]) < 30) {
                                hurtTimer = 3;
                                playEffect(3);
                                health -= 8;
                            }
                            break;
                        }
                        screenX[i] = -300;
                        screenDepth[i] = -300;
                        break;
                    case 5:
                    case 6:
                    case 8:
                    case 11:
                    case 12:
                    case 13:
                        // projectiles
                        if (tick == 0 && entityType[i] != 8 && entityType[i] != 11) {
                            entityState[i] = 1;
                            entityX[i] = savedX[i];
                            entityY[i] = savedY[i];
                        }
                        if (entityState[i] == 1) {
                            if (entityType[i] != 5 && entityType[i] != 12) {
                                if (entityType[i] != 6 && entityType[i] != 13) {
                                    entityX[i] += savedX[i];
                                    entityY[i] += savedY[i];
                                } else {
                                    entityY[i] += 12;
                                }
                            } else {
                                entityX[i] += 12;
                            }
                            // Only tile 2 stops a projectile.
                            if (map[entityX[i] / 60][entityY[i] / 60] == 2) {
                                entityState[i] = 0;
                            }
                            occupancy[entityX[i] / 60][entityY[i] / 60] = occupancy[entityX[i] / 60][entityY[i]
                                    / 60] << 4;
                            occupancy[entityX[i] / 60][entityY[i] / 60] += i + 1;
                            relX[i] = entityX[i] - playerX;
                            relY[i] = entityY[i] - playerY;
                            cosValue = cos(360 - (direction * 15 + 5));
                            sinValue = sin(360 - (direction * 15 + 5));
                            int rotatedX = cosValue * relX[i] - sinValue * relY[i] >> 12;
                            int rotatedY = sinValue * relX[i] + cosValue * relY[i] >> 12;
                            screenX[i] = rotatedX;
                            screenDepth[i] = rotatedY * 10 / depthScale;
                            // Projectile hits are tested in view space, on screenX and
                            // screenDepth, not on world distance.
                            if (Math.abs(screenX[i]) < 20 && Math.abs(screenDepth[i]) < 20) {
                                // Types 10 and above deal 3 damage instead of 2.
                                if (entityType[i] < 10) {
                                    health -= 2;
                                } else {
                                    health -= 3;
                                }
                                playEffect(3);
                                hurtTimer = 3;
                            }
                            // frame chosen from the view direction relative to the projectile's heading
                            entityFrame[i] = (byte) (direction - entityTimer[i]);
                            if (entityFrame[i] > 0) {
                                entityFrame[i]++;
                            }
                            if (entityFrame[i] < 0) {
                                entityFrame[i]--;
                            }
                            entityFrame[i] = (byte) (entityFrame[i] / 3);
                            entityFrame[i] = (byte) ((2 + entityFrame[i]) % 8);
                            // Java's remainder keeps the sign of the dividend, so a negative frame
                            // is wrapped into range here.
                            if (entityFrame[i] < 0) {
                                entityFrame[i] += 8;
                            }
                        }
                        break;
                    case 7:
                    case 10:
                    case 15:
                        // shooting enemies; the next entity is their projectile
                        if (entityTimer[i] > 0) {
                            entityTimer[i]--;
                        }
                        if (entityHp[i] < 1 && entityTimer[i] == 0 && entityState[i] == 1) {
                            playEffect(4);
                            entityState[i] = 0;
                        }
                        if (entityState[i] == 1 && entityX[i] - playerX < 200 && entityX[i] + playerX > -200
                                && entityY[i] - playerY < 200 && entityY[i] + playerY > -200) {
                            // Shooters fire only on tick 0, and their projectile is always entity
                            // i + 1. The level data must place that projectile directly after its
                            // shooter.
                            if (entityState[i] == 1 && tick == 0) {
                                entityState[i + 1] = 1;
                                entityX[i + 1] = entityX[i];
                                entityY[i + 1] = entityY[i];
                                // The velocity starts at one eighth of the offset to the player
                                // and is then scaled to a Manhattan length near 25. An offset of
                                // (400, 0) gives (50, 0), which is divided by 2 to (25, 0).
                                savedX[i + 1] = playerX - entityX[i] >> 3;
                                savedY[i + 1] = playerY - entityY[i] >> 3;
                                if (Math.abs(savedX[i + 1]) + Math.abs(savedY[i + 1]) < 25) {
                                    int total = Math.abs(savedX[i + 1]) + Math.abs(savedY[i + 1]);
                                    // A shooter standing on the player gives a zero offset.
                                    // Raising total keeps 25 / total from dividing by zero.
                                    if (total == 0) {
                                        total++;
                                    }
                                    int factor = 25 / total;
                                    savedX[i + 1] *= factor;
                                    savedY[i + 1] *= factor;
                                }
                                if (Math.abs(savedX[i + 1]) + Math.abs(savedY[i + 1]) > 25) {
                                    int divisor = (Math.abs(savedX[i + 1]) + Math.abs(savedY[i + 1])) / 25;
                                    savedX[i + 1] /= divisor;
                                    savedY[i + 1] /= divisor;
                                }
                                // A zero velocity becomes (1, 1) here, so the projectile still
                                // moves.
                                if (savedX[i + 1] + savedY[i + 1] < 2) {
                                    savedX[i + 1]++;
                                    savedY[i + 1]++;
                                }
                                if (entityType[i] == 7) {
                                    entityFrame[i] = 2;
                                }
                            }
                            // relX/relY still hold the previous update's values at this point.
                            // They are recomputed only after the wandering move.
                            if (Math.abs(relX[i]) < 22 && Math.abs(relY[i]) < 30) {
                                if (entityTimer[i] == 0 && attackState == 1) {
                                    entityHp[i]--;
                                    entityTimer[i] = 3;
                                } else if (entityTimer[i] == 0) {
                                    playEffect(3);
                                    health--;
                                    hurtTimer = 1;
                                }
                            }
                            currentType = entityType[i];
                            // For ticks below 36 the shooter wanders; after that it holds frame 1.
                            // On tick 0 the frame set by the shot is kept.
                            if (tick < 36) {
                                if (tick != 0) {
                                    entityFrame[i] = 0;
                                }
                                // random wandering
                                int dirX = random.nextInt() % 2;
                                int dirY = random.nextInt() % 2;
                                int step;
                                if (currentType == 15) {
                                    step = 8;
                                } else {
                                    step = 4;
                                }
                                if (dirX == 1 && isPassable((entityX[i] - step) / 60, entityY[i] / 60, 0) == 1) {
                                    entityX[i] -= step;
                                }
                                if (dirX == -1 && isPassable((entityX[i] + step) / 60, entityY[i] / 60, 0) == 1) {
                                    entityX[i] += step;
                                }
                                if (dirY == -1 && isPassable(entityX[i] / 60, (entityY[i] - step) / 60, 0) == 1) {
                                    entityY[i] -= step;
                                }
                                if (dirY == 1 && isPassable(entityX[i] / 60, (entityY[i] + step) / 60, 0) == 1) {
                                    entityY[i] += step;
                                }
                            } else {
                                entityFrame[i] = 1;
                            }
                            occupancy[entityX[i] / 60][entityY[i] / 60] = occupancy[entityX[i] / 60][entityY[i]
                                    / 60] << 4;
                            occupancy[entityX[i] / 60][entityY[i] / 60] += i + 1;
                            relX[i] = entityX[i] - playerX;
                            relY[i] = entityY[i] - playerY;
                            cosValue = cos(360 - (direction * 15 + 5));
                            sinValue = sin(360 - (direction * 15 + 5));
                            int rotatedX = cosValue * relX[i] - sinValue * relY[i] >> 12;
                            int rotatedY = sinValue * relX[i] + cosValue * relY[i] >> 12;
                            screenX[i] = rotatedX;
                            screenDepth[i] = rotatedY * 10 / depthScale;
                            if (tick == 0) {
                                // heading of the new projectile by quadrant
                                if (relX[i] > 0) {
                                    if (relY[i] > 0) {
                                        entityTimer[i + 1] = 9;
                                        break;
                                    }
                                    entityTimer[i + 1] = 3;
                                    break;
                                }
                                if (relY[i] > 0) {
                                    entityTimer[i + 1] = 15;
                                    break;
                                }
                                entityTimer[i + 1] = 21;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // chasers that overlap go back to their previous position
            for (int i = 0; i < visibleCount; i++) {
                for (int j = i + 1; j < visibleCount; j++) {
                    if (Math.abs(entityX[visibleIndices[i]] - entityX[visibleIndices[j]]) < 25
                            && Math.abs(entityY[visibleIndices[i]] - entityY[visibleIndices[j]]) < 25) {
                        entityX[visibleIndices[i]] = savedX[visibleIndices[i]];
                        entityY[visibleIndices[i]] = savedY[visibleIndices[i]];
                    }
                }
            }
            // currentType still holds the type of the last chaser or shooter handled in range,
            // which may be from an earlier update.
            if (currentType == 15) {
                if (level == 7 && messageIndex < 13) {
                    messagePending = 1;
                    messageIndex = 13;
                }
                if (level == 12 && messageIndex < 23) {
                    messagePending = 1;
                    messageIndex = 23;
                }
            }
            // These checks rely on fixed entity indices in particular levels. messageIndex only
            // rises, so each message is raised once.
            if (level == 7 && entityHp[12] == 1 && messageIndex < 16) {
                messagePending = 1;
                messageIndex = 16;
            }
            if (level == 10 && (entityState[7] == 0 || entityState[8] == 0 || entityState[9] == 0) && messageIndex < 20) {
                messagePending = 1;
                messageIndex = 20;
            }
            if (level == 12) {
                if (entityState[8] == 0 && messageIndex < 25) {
                    messagePending = 1;
                    messageIndex = 25;
                }
                if (entityState[8] == 0 && messageIndex > 25 && messageIndex < 27) {
                    messagePending = 1;
                    messageIndex = 27;
                }
            }
        }

        /** Returns 1 when the map tile can be entered; the player (isPlayer == 1) opens a door with a key. */
        int isPassable(int tileX, int tileY, int isPlayer) {
            // Any tile outside this range counts as a wall.
            if (tileX >= 0 && tileX <= 25 && tileY >= 0 && tileY <= 15) {
                switch (map[tileX][tileY]) {
                    case 2:
                    case 4:
                    case 19:
                    case 45:
                    case 46:
                    case 48:
                    case 54:
                        return 0;
                    // Tile 3 opens only for the player with a key. This check itself spends the
                    // key and clears the tile to 0, so a probe alone opens the door.
                    case 3:
                        if (hasKey == 1 && isPlayer == 1) {
                            hasKey = 0;
                            map[tileX][tileY] = 0;
                            return 1;
                        }
                        return 0;
                    default:
                        return 1;
                }
            }
            return 0;
        }

        /** Advances the player's attack and dash timers and the death counter. */
        void updatePlayer() {
            if (attackTimer > 0) {
                attackTimer--;
            }
            // After the decrement, values 11 to 7 are the dash (state 2 at 10, 3 otherwise).
            // Reaching 6 ends the action at once and skips the strike window. Values 4 to 2 are
            // the strike (state 1), and 1 resets to 0. A timer of 12 gives five dash updates; a
            // timer of 5 gives three strike updates.
            if (attackTimer == 6) {
                attackTimer = 1;
            }
            if (attackTimer == 1) {
                attackState = 0;
                attackTimer = 0;
            }
            if (attackTimer > 1 && attackTimer < 5) {
                attackState = 1;
            }
            if (attackTimer > 6 && attackTimer < 12 && deathCounter == 0) {
                if (attackTimer == 10) {
                    attackState = 2;
                } else {
                    attackState = 3;
                }
                // hurtTimer counts down here only while dashing.
                if (hurtTimer > 0) {
                    hurtTimer--;
                }
                // The dash vector (0, 28) is rotated with the cosValue and sinValue left by
                // updateEntities. Those change only when an entity there was projected.
                forwardX = 0;
                forwardY = 28;
                stepX = cosValue * forwardX - sinValue * forwardY >> 12;
                stepY = sinValue * forwardX + cosValue * forwardY >> 12;
                // The full move is tried first, then y alone from the current tile column, then x
                // alone. A wall stops only the blocked axis.
                if (isPassable((playerX + stepX) / 60, (playerY + stepY) / 60, 1) == 1) {
                    playerX += stepX;
                    playerY += stepY;
                } else if (isPassable(playerTileX, (playerY + stepY) / 60, 1) == 1) {
                    playerY += stepY;
                } else if (isPassable((playerX + stepX) / 60, playerTileY, 1) == 1) {
                    playerX += stepX;
                }
            }
            // Once started, the counter rises by 6 per update. From 1 it reaches 85 after 14
            // updates, which ends the level.
            if (deathCounter > 0) {
                deathCounter += 6;
            }
            if (deathCounter >= 80) {
                levelEnded = true;
                endState = 1;
                pauseTimer = 30;
            }
        }
    }
}
