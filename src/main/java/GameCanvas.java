/*
 * Runs the game on its own thread as a full-screen canvas, with one static `state` integer
 * deciding what each pass updates and what `paint` draws. The constructor measures the screen,
 * loads saved data, starts in the sound prompt (state 9) and then starts the loop. Each pass
 * animates the ground, moves according to state, repaints and sleeps to hold about 33 ms. It then
 * serves the flags that key handlers and other classes set: reload, map rebuild in state 8, puzzle
 * setup in state 3, image loads, music and saving. Key handlers mostly change `state` and these
 * flags, so loading, music and saving happen on the loop thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Indexed by `musicIndex`; the menu sets it to 0, and choosing Play with progress sets it to 1.
    */
   private String[] musicTracks = new String[] {
         "/Sounds/m8.mid", "/Sounds/m0.mid"
   };
   /**
    * Tile numbers cycled into the ground layer's animated tile, one step every 10 passes (about
    * 330 ms at the 33 ms pace); the same index also becomes the preview sprite's frame.
    */
   private static int[] animFrames = new int[] {
         18, 19, 20, 21
   };
   static Image hudImage;
   static Image logoImage;
   static TiledLayer groundLayer;
   static TiledLayer objectLayer;
   static TiledLayer topLayer;
   static int screenWidth;
   static int screenHeight;
   private static int animFrame;
   /**
    * Negative index returned by `createAnimatedTile`; it is written into every ground cell whose
    * map value is 18.
    */
   static int animTileIndex;
   /**
    * Values up to 2 draw the map: -1 is the menu over the map, 0 to 2 are play modes, 3 is puzzle
    * setup, 4 the puzzle, 5/6/7/10 are image screens with a back button, 8 rebuilds the map and 9
    * is the sound prompt.
    */
   static int state;
   static int volume;
   static int musicIndex;
   /**
    * Held-direction flags set by `setKeyState` from game actions; state 2 reads them on every
    * pass.
    */
   static boolean leftHeld;
   static boolean rightHeld;
   static boolean upHeld;
   static boolean downHeld;
   private static boolean running;
   /**
    * When true, map play resumes in state 2 and the avatar is not painted.
    */
   static boolean hasProgress;
   /**
    * Consumed by the loop, which loads the image for the current state and then clears it.
    */
   static boolean pendingLoad;
   /**
    * Cleared only when `SaveStore.saveGame` reports success.
    */
   static boolean needsSave;
   private static boolean needsReload;
   static boolean menuActive;
   /**
    * Set only by the sound prompt; while false, the music flags stay pending and are not acted on.
    */
   private static boolean soundOn;
   static boolean startMusic;
   static boolean volumeChanged;
   static boolean stopMusic;
   /**
    * Current music runnable; it is stopped by setting `stopRequested` and dropping the reference.
    */
   private SoundPlayer midiPlayer;
   private volatile Thread thread;
   private int lastKey;
   private int animTick;

   /**
    * Each pass runs in a fixed order: animation, movement, repaint, frame sleep, then the loading,
    * music and save flags, so a flag set during a pass is seen at the end of that same pass.
    */
   public final void run() {

      while(running) {
         long startTime = System.currentTimeMillis();
         // The menu state -1 also passes this check, so tiles keep animating behind the menu.
         if (state <= 2) {
            ++this.animTick;
            // The counter resets at 10, so `animFrame` steps 0,1,2,3,0 and the tile shown goes
            // 18,19,20,21,18.
            if (this.animTick % 10 == 0) {
               this.animTick = 0;
               ++animFrame;
               if (animFrame >= animFrames.length) {
                  animFrame = 0;
               }

               groundLayer.setAnimatedTile(animTileIndex, animFrames[animFrame]);
               if (Marker.found) {
                  Marker.previewSprite.setFrame(animFrame);
               }
            }
         }

         if (state == 0) {
            Avatar.handleInput();
         } else if (state == 1) {
            CellRules.scrollView();
         } else if (state == 2) {
            // Only one direction moves per pass, checked in the order left, right, up, down, at 4
            // pixels per pass.
            if (leftHeld) {
               Player2.move(-4, 0);
            } else if (rightHeld) {
               Player2.move(4, 0);
            } else if (upHeld) {
               Player2.move(0, -4);
            } else if (downHeld) {
               Player2.move(0, 4);
            }
         }

         this.repaint();
         // keep roughly 30 frames per second
         long elapsed = System.currentTimeMillis() - startTime;
         // A pass that took 12 ms sleeps 21 ms; a pass of 33 ms or more does not sleep at all.
         if (elapsed < 33L) {
            try {
               Thread.sleep(33L - elapsed);
            } catch (InterruptedException e) {
               System.out.println(e.toString());
            }
         }

         // Reloads saved data; if the stored stage is at 0,0, the level is reset.
         if (needsReload) {
            SaveStore.loadGame();
            if (GameState.stageX == 0 && GameState.stageY == 0) {
               GameState.resetLevel();
            }

            needsReload = false;
         }

         // Rebuilds all three layers from one 27x27 block of mapImage, one pixel per map cell.
         if (state == 8) {
            Resources.loadGameImages();
            // Tile counts come from the sheet sizes: a 256x128 sheet gives 8 per row and 8*128/32
            // = 32 tiles.
            int tileSize = 32;
            int tilesPerRow = GameState.tileSheet.getWidth() / tileSize;
            int totalStaticTiles = tilesPerRow * GameState.tileSheet.getHeight() / tileSize;
            int topTilesPerRow = GameState.topTileSheet.getWidth() / tileSize;
            int totalTopTiles = topTilesPerRow * GameState.topTileSheet.getHeight() / tileSize;
            int mapSize = 27;
            int[] rgbBuffer = new int[mapSize * mapSize];
            // Reads the 27x27 block for the current stage; `stageX` 2 starts at pixel column 54.
            GameState.mapImage.getRGB(rgbBuffer, 0, mapSize, mapSize * GameState.stageX,
                  mapSize * GameState.stageY, mapSize, mapSize);
            int flagIndex;
            // The layers are created once and later only get their sheets swapped; the object
            // layer keeps the sheet it was created with.
            if (groundLayer == null) {
               groundLayer = new TiledLayer(mapSize, mapSize, GameState.tileSheet, tileSize, tileSize);
            } else {
               groundLayer.setStaticTileSet(GameState.tileSheet, tileSize, tileSize);
            }

            if (objectLayer == null) {
               objectLayer = new TiledLayer(mapSize, mapSize, GameState.objectTileSheet, tileSize, tileSize);
            }

            if (topLayer == null) {
               topLayer = new TiledLayer(mapSize, mapSize, GameState.topTileSheet, tileSize, tileSize);
            } else {
               topLayer.setStaticTileSet(GameState.topTileSheet, tileSize, tileSize);
            }

            // Every rebuild asks for a new animated tile, which starts at tile 18.
            animTileIndex = groundLayer.createAnimatedTile(18);
            // The map is 27*32 = 864 pixels in each direction.
            Camera.mapWidth = mapSize * tileSize;
            Camera.mapHeight = mapSize * tileSize;

            // each map pixel encodes three layers: red = top tile, green = object tile, blue = ground tile
            for (int y = 0; y < mapSize; ++y) {
               for (int x = 0; x < mapSize; ++x) {
                  int rgb = rgbBuffer[y * mapSize + x];
                  int red = rgb >> 16 & 255;
                  int green = rgb >> 8 & 255;
                  int blue = rgb & 255;
                  int topTile = red;
                  // Channel values above the sheet's tile count become 0, which leaves that cell
                  // empty.
                  if (red < 0) {
                     topTile = 0;
                  } else if (red > totalTopTiles) {
                     topTile = 0;
                  }

                  int groundTile = blue;
                  if (blue < 0) {
                     groundTile = 0;
                  } else if (blue > totalStaticTiles) {
                     groundTile = 0;
                  }

                  int objectTile = green;
                  // Green values above 49 are empty. Values 29 to 49 use flags[0..20] and are
                  // hidden when the flag equals 9; values 8 to 28 use the same flags and are
                  // hidden when the flag is non-zero; values below 8 are kept. For example, green
                  // 31 checks flags[2] against 9.
                  if (green > 49) {
                     objectTile = 0;
                  } else if (green >= 29) {
                     flagIndex = green - 29;
                     if (CellRules.flags[flagIndex] == 9) {
                        objectTile = 0;
                     }
                  } else if (green >= 8) {
                     flagIndex = green - 8;
                     if (CellRules.flags[flagIndex] != 0) {
                        objectTile = 0;
                     }
                  }

                  // Ground cells with value 18 get the animated tile so they cycle with
                  // `animFrames`.
                  if (groundTile == 18) {
                     groundTile = animTileIndex;
                  }

                  groundLayer.setCell(x, y, groundTile);
                  objectLayer.setCell(x, y, objectTile);
                  topLayer.setCell(x, y, topTile);
               }
            }

            // The source images are dropped once the cells are set, since the layers already hold
            // their sheets.
            GameState.mapImage = null;
            GameState.tileSheet = null;
            GameState.topTileSheet = null;
            GameState.objectTileSheet = null;
            System.gc();
            Avatar.createAvatar();
            // When the screen is wider than the 864 px map, both bounds center it (screen 1024
            // gives 512-432 = 80). Otherwise the view ranges from 0 to screen-864 (screen 240
            // gives -624).
            int offset = screenWidth > Camera.mapWidth ? screenWidth / 2 - Camera.mapWidth / 2 : 0;
            Camera.maxViewX = screenWidth > Camera.mapWidth ? offset : 0;
            Camera.minViewX = screenWidth > Camera.mapWidth ? offset : screenWidth - Camera.mapWidth;
            offset = screenHeight > Camera.mapHeight ? screenHeight / 2 - Camera.mapHeight / 2 : 0;
            Camera.maxViewY = screenHeight > Camera.mapHeight ? offset : 0;
            Camera.minViewY = screenHeight > Camera.mapHeight ? offset : screenHeight - Camera.mapHeight;
            // The avatar is placed before the camera update so the camera follows its new
            // position.
            Avatar.tryMove(0, 0);
            Camera.updateCamera();
            // After a rebuild the game goes to the menu, to state 2 if there is progress, or else
            // to state 0; saving is requested only outside the menu.
            if (menuActive) {
               state = -1;
            } else if (hasProgress) {
               state = 2;
            } else {
               state = 0;
            }

            if (!menuActive) {
               needsSave = true;
            }
         } else if (state == 3) {
            Resources.loadPuzzleImage();
            PuzzleScreen.initBoard();
            state = 4;
         }

         if (pendingLoad) {
            // Each image screen loads its own image: 7 loads 1, 10 loads 8, 5 loads 9 and 6 loads
            // 0; in other states the flag is simply cleared.
            if (state == 7) {
               Resources.loadLevelImage(1);
            } else if (state == 10) {
               Resources.loadLevelImage(8);
            } else if (state == 5) {
               Resources.loadLevelImage(9);
            } else if (state == 6) {
               Resources.loadLevelImage(0);
            }

            pendingLoad = false;
         }

         if (soundOn) {
            // Only one of start, volume change or stop is handled per pass. Starting replaces any
            // current player and also clears a pending stop.
            if (startMusic) {
               if (midiPlayer != null) {
                  midiPlayer.stopRequested = true;
                  midiPlayer = null;
                  stopMusic = false;
               }

               // Each start makes a new player at the current volume and runs it on its own
               // thread.
               midiPlayer = new SoundPlayer(this.musicTracks[musicIndex], "audio/midi", volume);
               startMusic = false;
               (new Thread(midiPlayer)).start();
            } else if (volumeChanged) {
               if (midiPlayer != null) {
                  midiPlayer.setVolume(volume);
               }

               volumeChanged = false;
            } else if (stopMusic && midiPlayer != null) {
               midiPlayer.stopRequested = true;
               midiPlayer = null;
               stopMusic = false;
            }
         }

         // Saves at most once per pass, after that pass's state changes; a failed save stays pending.
         if (needsSave) {
            needsSave = !SaveStore.saveGame();
         }
      }

   }

   /**
    * Clears the screen to black first, so states with nothing to draw, such as 3, show only black.
    */
   protected final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      if (state <= 2) {
         // Layers are drawn back to front: ground, objects, preview, bike, avatar, top, then the
         // HUD or the menu.
         groundLayer.paint(g);
         objectLayer.paint(g);
         Marker.drawPreview(g);
         // Refreshed on every paint; the bike is drawn only while its stored tile matches the
         // current stage.
         Player2.currentTile = GameState.currentStage();
         if (Player2.tileIndex == Player2.currentTile) {
            Player2.bikeSprite.paint(g);
         }

         if (!hasProgress) {
            Avatar.paintAvatar(g);
         }

         topLayer.paint(g);
         // In the menu the avatar's animation is advanced from paint, and the menu replaces the
         // HUD.
         if (state != -1) {
            g.drawImage(hudImage, 1, screenHeight - hudImage.getHeight() - 1,
                  Graphics.TOP | Graphics.LEFT);
         } else {
            if (!hasProgress) {
               Avatar.updateAnimation();
            }

            MainMenu.drawMenu(g);
         }
      } else if (state == 8) {
         g.setFont(MainMenu.font);
         g.setColor(0xFFFFFF);
         // The text sits two line heights above the bottom, so `MainMenu.initMenu` must have set
         // `lineHeight` first.
         g.drawString("Loading...", screenWidth / 2, screenHeight - (MainMenu.lineHeight << 1),
               Graphics.TOP | Graphics.HCENTER);
      } else if (state == 4) {
         PuzzleScreen.renderPuzzle(g);
      } else if (state == 6) {
         CellRules.drawAltBackButton(g, screenWidth, screenHeight);
      } else if (state == 5) {
         CellRules.drawAltBackButton(g, screenWidth, screenHeight);
      } else if (state == 10) {
         CellRules.drawAltBackButton(g, screenWidth, screenHeight);
      } else if (state == 7) {
         CellRules.drawBackButton(g, screenWidth, screenHeight);
      } else if (state == 9) {
         MainMenu.drawSoundPrompt(g);
      }

   }

   protected final void keyPressed(int keyCode) {
      this.lastKey = keyCode;

      // Key -6 in map play opens the menu; `initMenu` sets state 8, so the map is rebuilt under
      // the menu and the save is reloaded.
      if (state <= 2 && !menuActive && this.lastKey == -6) {
         MainMenu.initMenu();
         needsReload = true;
         startMusic = true;
      }

      if (state == 0) {
         // In state 0 select checks tile triggers, and up/down calls `checkVerticalMove` with ±4;
         // left and right are not handled here.
         if (this.lastKey == KEY_NUM5 || this.lastKey == -5) {
            CellRules.checkTileTriggers();
         }

         if (this.lastKey != KEY_NUM2 && this.lastKey != -1) {
            if (this.lastKey == KEY_NUM8 || this.lastKey == -2) {
               CellRules.checkVerticalMove(4);
            }
         } else {
            CellRules.checkVerticalMove(-4);
         }
      } else {
         int col;
         if (state == 2) {
            if (this.lastKey == KEY_NUM5 || this.lastKey == -5) {
               // Uses the bike's center column and the row below it: posX 50 gives (50+14)/32 = 2,
               // and posY 100 gives 3+1 = 4.
               col = (Player2.posX + 16 - 2) / 32;
               int row = Player2.posY / 32 + 1;
               int cell = groundLayer.getCell(col, row);
               // Ground tile 30 lets the player get off: both positions go to the row above,
               // (4<<5)-32 = 96, play returns to state 0, music stops and a save is requested.
               if (cell == 30) {
                  Player2.posY = (row << 5) - 32;
                  Avatar.avatarY = (row << 5) - 32;
                  needsSave = true;
                  hasProgress = false;
                  state = 0;
                  stopMusic = true;
                  Player2.frame = 0;
                  Player2.bikeSprite.setFrame(Player2.frame);
               }
            }
         } else if (state == 4) {
            PuzzleScreen.handleKey(this.lastKey);
         } else if (state == 5) {
            // Key -7 goes back to the menu. Clearing `groundLayer` makes the rebuild create a new
            // ground layer.
            if (this.lastKey == -7) {
               MainMenu.initMenu();
               groundLayer = null;
               needsReload = true;
               startMusic = true;
            }
         } else if (state == 10) {
            if (this.lastKey == -7) {
               MainMenu.initMenu();
               groundLayer = null;
               needsReload = true;
               startMusic = true;
            }
         } else if (state == 6) {
            // Goes straight back to the menu without a rebuild, since the map layers are still in
            // place.
            if (this.lastKey == -7) {
               if (CellRules.altOverlayImage != null) {
                  CellRules.altOverlayImage = null;
               }

               System.gc();
               state = -1;
               menuActive = true;
            }
         } else if (state == 7) {
            if (this.lastKey == -7) {
               if (CellRules.overlayImage != null) {
                  CellRules.overlayImage = null;
               }

               System.gc();
               state = 0;
            }
         } else if (state == 9) {
            // Key -6 answers yes and -7 answers no; both go through `initMenu`, which moves to
            // state 8 and builds the map.
            if (this.lastKey == -6) {
               MainMenu.initMenu();
               startMusic = true;
               soundOn = true;
            } else if (this.lastKey == -7) {
               MainMenu.initMenu();
               soundOn = false;
            }
         } else if (state == -1) {
            MainMenu.handleKey(this.lastKey);
         }
      }

      // Held flags are updated after dispatch in every state.
      this.setKeyState(keyCode, true);
   }

   protected final void keyReleased(int keyCode) {
      this.lastKey = 0;
      this.setKeyState(keyCode, false);
   }

   /**
    * Only the four directions are tracked; other game actions leave the flags as they are.
    */
   private void setKeyState(int keyCode, boolean pressed) {
      int gameAction = this.getGameAction(keyCode);
      if (gameAction == UP) {
         upHeld = pressed;
      } else if (gameAction == DOWN) {
         downHeld = pressed;
      } else if (gameAction == LEFT) {
         leftHeld = pressed;
      } else if (gameAction == RIGHT) {
         rightHeld = pressed;
      }

   }

   /**
    * `initMenu` sets state 8 and `menuActive`, but both are overridden to start at the prompt. The
    * thread starts last so it sees every field already set, and the first pass reloads the save
    * again through `needsReload`.
    */
   public GameCanvas() {
      this.setFullScreenMode(true);
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      MainMenu.initMenu();
      Resources.loadBackImage();
      SaveStore.loadGame();
      state = 9;
      menuActive = false;
      needsReload = true;
      volumeChanged = false;
      stopMusic = false;
      needsSave = false;
      pendingLoad = false;
      running = true;
      this.thread = new Thread(this);
      this.thread.start();
   }
}
