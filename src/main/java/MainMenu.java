/*
 * Draws and runs the five-row main menu and the sound prompt, using layout values that `initMenu`
 * works out from the canvas size, so `initMenu` must run before anything is drawn. `initMenu` also
 * puts the canvas in state 8 with the menu active, so the map is rebuilt and then shown under the
 * menu. Menu choices act only by changing `GameCanvas` state and flags, which the game loop then
 * carries out.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainMenu {
   static final Font font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD,
         Font.SIZE_SMALL);
   /**
    * Index of the highlighted row, kept in the range 0 to 4.
    */
   private static int selected;
   private static int buttonY;
   static int lineHeight;
   private static int buttonWidth;
   private static int rowHeight;
   private static int centerX;
   private static int firstRowY;


   static final void initMenu() {
      // With a font height of 14: lineHeight 16, rowHeight 21, and the first row at screenHeight/2
      // - 105/2 = screenHeight/2 - 52. All buttons share one width taken from a sample label.
      lineHeight = font.getHeight() + 2;
      selected = 0;
      buttonWidth = font.stringWidth("Reset Game 20");
      rowHeight = lineHeight + 5;
      // Used by the sound prompt to place its Yes/No labels near the bottom.
      buttonY = GameCanvas.screenHeight - rowHeight;
      centerX = GameCanvas.screenWidth / 2;
      firstRowY = GameCanvas.screenHeight / 2 - rowHeight * 5 / 2;
      GameCanvas.menuActive = true;
      GameCanvas.musicIndex = 0;
      GameCanvas.state = 8;
   }

   static final void drawSoundPrompt(Graphics g) {
      g.setFont(font);
      g.setColor(0xFFFFFF);
      g.drawString("Yes", 5, buttonY - 5, Graphics.TOP | Graphics.LEFT);
      g.drawString("No", GameCanvas.screenWidth - 5, buttonY - 5, Graphics.TOP | Graphics.RIGHT);
      g.drawString("Enable sound?", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
            Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * Each button is filled rowHeight-5 tall, leaving a 5 px gap; the selected row gets a different
    * fill and white text, and the other rows get black text.
    */
   static final void drawMenu(Graphics g) {
      String[] labels = new String[] {
         "Play", "Story", "Volume " + GameCanvas.volume, "Reset Game", "Exit"
      };
      g.drawImage(GameCanvas.logoImage, GameCanvas.screenWidth / 2 - GameCanvas.logoImage.getWidth() / 2,
            10, Graphics.TOP | Graphics.LEFT);
      g.setFont(font);

      for (int i = 0; i < 5; i++) {
         int textColor = selected == i ? 0xFFFFFF : 0;
         g.setColor(selected == i ? 0x9100 : 0x91ff);
         g.fillRect(centerX - buttonWidth / 2, firstRowY + i * rowHeight,
               buttonWidth, rowHeight - 5);
         // bevelled border: light top/left edges, dark bottom/right edges
         g.setColor(0xFFFFFF);
         g.drawLine(centerX - buttonWidth / 2, firstRowY + i * rowHeight - 1,
               centerX - buttonWidth / 2 + buttonWidth, firstRowY + i * rowHeight - 1);
         g.drawLine(centerX - buttonWidth / 2, firstRowY + i * rowHeight,
               centerX - buttonWidth / 2, firstRowY + i * rowHeight + rowHeight - 5 - 1);
         g.setColor(0);
         g.drawLine(centerX - buttonWidth / 2, firstRowY + i * rowHeight + rowHeight - 5,
               centerX - buttonWidth / 2 + buttonWidth, firstRowY + i * rowHeight + rowHeight - 5);
         g.drawLine(centerX - buttonWidth / 2 + buttonWidth, firstRowY + i * rowHeight,
               centerX - buttonWidth / 2 + buttonWidth, firstRowY + i * rowHeight + rowHeight - 5);
         g.setColor(textColor);
         g.drawString(labels[i], centerX, firstRowY + i * rowHeight, Graphics.TOP | Graphics.HCENTER);
      }

   }

   /**
    * Wraps around: 4+1 gives 0 and 0-1 gives 4.
    */
   private static void moveSelection(int delta) {
      selected += delta;
      if (selected >= 5) {
         selected = 0;
      } else if (selected < 0) {
         selected = 4;
      }

   }

   /**
    * Works only on row 2. Volume moves in steps of 20 and wraps: 100+20 gives 0 and 0-20 gives
    * 100. The loop applies the change on its next pass.
    */
   private static void adjustVolume(int delta) {
      if (selected == 2) {
         GameCanvas.volume += delta * 20;
         if (GameCanvas.volume < 0) {
            GameCanvas.volume = 100;
         } else if (GameCanvas.volume > 100) {
            GameCanvas.volume = 0;
         }

         GameCanvas.volumeChanged = true;
      }

   }

   /**
    * Number keys 2/8/4/6/5 or the codes -1 to -5 move, adjust or select.
    * Select on the Volume row does nothing.
    */
   static final void handleKey(int keyCode) {
      if (keyCode != Canvas.KEY_NUM2 && keyCode != -1) {
         if (keyCode != Canvas.KEY_NUM8 && keyCode != -2) {
            if (keyCode != Canvas.KEY_NUM4 && keyCode != -3) {
               if (keyCode != Canvas.KEY_NUM6 && keyCode != -4) {
                  if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
                     // Play rebuilds the map; with progress it starts track 1, and without
                     // progress it stops the music.
                     if (selected == 0) {
                        GameCanvas.state = 8;
                        GameCanvas.menuActive = false;
                        if (!GameCanvas.hasProgress) {
                           GameCanvas.stopMusic = true;
                        } else {
                           GameCanvas.musicIndex = 1;
                           GameCanvas.startMusic = true;
                        }
                     } else if (selected == 1) {
                        // Story opens image screen 6, which loads image 0 through `pendingLoad`.
                        GameCanvas.pendingLoad = true;
                        GameCanvas.state = 6;
                        GameCanvas.menuActive = false;
                     } else if (selected == 3) {
                        // Reset resets the level, rebuilds the map and stops the music.
                        GameState.resetLevel();
                        GameCanvas.state = 8;
                        GameCanvas.menuActive = false;
                        GameCanvas.stopMusic = true;
                     } else if (selected == 4) {
                        First.instance.destroyApp(true);
                     }
                  }
               } else {
                  adjustVolume(1);
               }
            } else {
               adjustVolume(-1);
            }
         } else {
            moveSelection(1);
         }
      } else {
         moveSelection(-1);
      }

   }
}
