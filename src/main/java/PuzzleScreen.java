import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * This class manages the sliding puzzle and uses a class self contained layer ( no sprites ).
 */
public final
class PuzzleScreen
{
	private static int screenX;
   	private static int screenY;

   	// control the panning constraits for the background map
	private static int maxPanX;
   	private static int minPanX;

	private static int maxPanY;
   	private static int minPanY;

	private static int puzzleWidth;
   	private static int puzzleHeight;
	private static int cursorX;
	private static int cursorY;
   	private static int columns;
   	private static int rows;

   	// control the cursor animation
   	private static int counter0;
   	private static int counter1;
   	private static int counter2;
   	private static int frameTick;

	// track the playing time for player
	private static int timeCount;
	private static int calcSeconds;

	// control if the slide mode is active
    private static
	boolean swapMode;

    // color palette
	private static int[] colorCodes =
	{
			0xCFCF, 0xAFAF, 0x8F8F,
			0xCFCF00, 0xAFAF00, 0x8F8F00
	};


	/**
	 * Load the image for puzzle.
     */
	static
	void initBoard()
	{
		int cellNumber;
        // compute number of columns and rows for puzzle panel
        columns = GameState.tileSheet.getWidth() / 32;
        rows = GameState.tileSheet.getHeight() / 32;

		// init the ground layer and initialize it with the puzzle image
        GameCanvas.groundLayer = null;
        // The board has one 32-pixel cell for each 32-pixel tile of the sheet.
        GameCanvas.groundLayer = new TiledLayer(columns, rows, GameState.tileSheet, 32, 32);

		// number the puzzle cells in reverse order
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
            {
            	// Cells are numbered in reverse. On a 4 x 3 board, cell (0,0) gets 12 and cell
            	// (3,2) gets 1, so no cell is 0 (empty).
            	cellNumber = (i * columns) + j;
            	cellNumber = (columns * rows) - cellNumber;
            	GameCanvas.groundLayer.setCell(j, i, cellNumber);
            }
        }

		// store the playing zone constrain properties
		puzzleWidth = columns <<  5;
		puzzleHeight = rows <<  5;
		// A board smaller than the screen gets equal min and max pan values, so it stays centred.
		// For example, screen 240 and board 160 give 40 for both. Board 320 gives 0 and -80.
		maxPanX = (GameCanvas.screenWidth > puzzleWidth) ? (GameCanvas.screenWidth / 2) - (puzzleWidth / 2) : 0;
		minPanX = (GameCanvas.screenWidth > puzzleWidth) ? (maxPanX) : (GameCanvas.screenWidth - puzzleWidth);
		maxPanY = (GameCanvas.screenHeight > puzzleHeight) ? (GameCanvas.screenHeight / 2) - (puzzleHeight / 2) : 0;
		minPanY = (GameCanvas.screenHeight > puzzleHeight) ? (maxPanY) : (GameCanvas.screenHeight - puzzleHeight);

		// reset the cursor animation and start the timer
		counter0 = 0;
		counter1 = 1;
		counter2 = 2;
        // renderPuzzle takes 1 per call and shows timeCount / 30, so the clock starts at 180.
        timeCount = 5400;

		// reset the sliding mode and move the cursor from the corner to the middle
		swapMode = false;
        // swapMode is cleared first so that this initial cursor move swaps no cells.
        cursorX = 0;
        cursorY = 0;
        panBy(columns / 2, rows / 2);
	}

	
	static
	void renderPuzzle(Graphics graphics)
	{
		int colorOffset = 0;
		int colorCounter = 0;
		
		// set the color group that will be used
		colorOffset = swapMode ? 1 : 0;
		
        // Test If  Loss Game
        if(timeCount - 1 > 0)		    // 0 if losing
        {
            timeCount--;
        }
        else
        {
            timeCount = 0;
            GameState.resetLevel();
            GameCanvas.pendingLoad = true;
            GameCanvas.state = 10;
        }

        // compute time shown on the puzzle
        calcSeconds =timeCount / 30;

		// active cursor animation
		frameTick ++;
		// The counters advance on every fifth call and cycle 0 to 2. Their offsets make the three
		// rings show different shades.
		if(frameTick > 4)
		{
			frameTick = 0;
			counter0 ++;
			counter1 ++;
			counter2 ++;
			counter0 = (counter0 > 2) ? 0 : counter0;
            counter1 = (counter1 > 2) ? 0 : counter1;
            counter2 = (counter2 > 2) ? 0 : counter2;
        }
		
		// draw the puzzle board
        GameCanvas.groundLayer.paint(graphics);

		// draw the animated cursor
		for(int i = 0; i < 3; i++)
		{
			if(i == 0)
				colorCounter = counter0;
			else if(i == 1)
				colorCounter = counter1;
			else if(i == 2)
				colorCounter = counter2;
			
			// Swap mode uses the second group of three colours.
			graphics.setColor(colorCodes[(colorOffset * 3) + colorCounter]);
			// Ring i sits i + 1 pixels outside the 32-pixel cell and is 33 + 2i pixels wide.
			graphics.drawRect((screenX + cursorX) - (1 + i), (screenY + cursorY) - (1 + i), 33 + (i << 1), 33 + (i << 1));
		}

       // Show remaining time
        graphics.setFont(MainMenu.font);
		graphics.setColor(0xFFFFFF);
        graphics.drawString("Time: " + calcSeconds  , GameCanvas.screenWidth/2, 0,  Graphics.HCENTER   | Graphics.TOP);

		// display the okay command
		graphics.drawString("Ok", GameCanvas.screenWidth - 1,  (GameCanvas.screenHeight - MainMenu.lineHeight), Graphics.TOP | Graphics.RIGHT);
	}


    /**
     * Slide the cursor in puzzle board to move the tiles in given direction
     * by offset
     * @param offsetX
     * @param offsetY
     */
    private static
    void panBy(int offsetX, int offsetY)
    {
		int id0 = 0;
		int id1 = 0;
		
		// store the last position of the cursor
		int lastX = cursorX;
        int lastY = cursorY;
        
		// move the cursor by whole cells
		cursorX += (offsetX << 5);
        cursorY += (offsetY << 5);

		// keep the new position of the cursor within the affected area
		cursorX = (cursorX < 0) ? 0 : (cursorX > puzzleWidth - 32) ? puzzleWidth - 32 : cursorX;
        cursorY = (cursorY < 0) ? 0 : (cursorY > puzzleHeight - 32) ? puzzleHeight - 32 : cursorY;

		// compute the new position for the map on the screen
        screenX = -(cursorX + 16 - (GameCanvas.screenWidth / 2));
		screenY = -(cursorY + 16 - (GameCanvas.screenHeight / 2));

		// check if the panning area will be beyond the limits and set what's proper
		screenX = (screenX > 0) ? maxPanX : (screenX < minPanX) ? minPanX : screenX;
        screenY = (screenY > 0) ? maxPanY : (screenY < minPanY) ? minPanY : screenY;
		
		// update the playing area
        GameCanvas.groundLayer.setPosition(screenX, screenY);

		// if the swap mode is active, interchange the originating and final position cells
		if(swapMode)
		{
			id0 = GameCanvas.groundLayer.getCell(lastX / 32, lastY / 32);
            	id1 = GameCanvas.groundLayer.getCell(cursorX / 32, cursorY / 32);
            	GameCanvas.groundLayer.setCell(lastX / 32, lastY / 32, id1);
            	GameCanvas.groundLayer.setCell(cursorX / 32, cursorY / 32, id0);
            }
        } //panBy()

    /**
     * Swap the puzzle according to the given key.
     * @param key
     */
	static
	void handleKey(int key)
	{
        // Each direction accepts a raw key code as well as its number key.
        switch(key)
		{
		case -3:
        case Canvas.KEY_NUM4:
		{
			panBy(-1, 0);
		}
        break;

		case -4:
        case Canvas.KEY_NUM6:
		{
			panBy(1, 0);
		}
        break;

		case -1:
        case Canvas.KEY_NUM2:
		{
			panBy(0, -1);
		}
        break;

		case -2:
        case Canvas.KEY_NUM8:
		{
			panBy(0, 1);
		}
        break;

		case -5:
        case Canvas.KEY_NUM5:
		{
			swapMode = !swapMode;
		}
        break;

		// The board is solved when cell (k,i) holds i * columns + k + 1, in ascending order. After
		// the first mismatch, winFlag stays false.
		case -7:
		{

			int id = 0;
			boolean winFlag = true;

			for(int i = 0; i < rows; i++)
			{
				for(int k = 0; k < columns; k++)
				{
					id = GameCanvas.groundLayer.getCell(k, i);
					
					if(winFlag)
					{
						if(id == ((i * columns) + k) + 1)
							winFlag = true;
						else
							winFlag = false;
					}
				}
			}

			//Move to Winning screen
			if(winFlag)
			{
                GameState.resetLevel();
                GameCanvas.pendingLoad = true;
				GameCanvas.state = 5;
			}
        }
        break;
        }
    } //handleKey()
} //class PuzzleScreen
