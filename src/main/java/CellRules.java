import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Rules for what the avatar's map cells do. Pickup cells 8 to 28 and use cells 29 to 49 both map
 * onto the 21 entries of flags.
 */
public final
class CellRules
{
    // collected item flags (0 = missing, 1 = collected, 9 = used)
    static int[] flags =
    {
        0 ,
        0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0 ,
		0
    };

    static Image overlayImage;
	static Image altOverlayImage;
	private static int scrollDelta;
	private static int currentCell;
	private static int cellCol;
	private static int cellRow;
	static int pendingItem;

    /**
     * Depending on the direction the player is going, checks the cells at the
     * avatar position for scroll cells and stage exits.
     * @param deltaY
     */
    static
    void checkVerticalMove(int deltaY)
    {
        //store the scroll direction
        scrollDelta = deltaY;

        // compute the avatar position vs info board printing position adjusment
        int adj = 0;
        // Zero counts as moving down, so the check then looks one row further down.
        if (deltaY < 0)
            adj = 0;
        else
            adj = 1;

        // get the cell position of the avatar with respect of the MML map
        cellCol = (Avatar.avatarX + 16 - 2) / 32;
        // For example, avatarY 320 with deltaY -8 gives row 312 / 32 = 9, and with deltaY 8 gives 328
        // / 32 + 1 = 11. avatarX 200 gives column 214 / 32 = 6.
        cellRow = (Avatar.avatarY + deltaY) / 32 + adj;

        // check to see if the player is walking over a scroll cell
        currentCell = GameCanvas.topLayer.getCell(cellCol, cellRow);
        // Top cells 12 and 13 start scroll mode. scrollView ends it on 12 going up or on 13 going
        // down.
        if (currentCell == 12 || currentCell == 13)
		{
			GameCanvas.state = 1;
		}

        currentCell = GameCanvas.groundLayer.getCell(cellCol, cellRow);
        int cellBelow = GameCanvas.objectLayer.getCell(cellCol, (cellRow + 1));
        // A ground exit changes stageY only when the object cell below is empty. currentStage
        // wraps stageY later.
        if (currentCell == 24 && cellBelow == 0)
        {
            GameState.stageY++;
            GameCanvas.state = 8;
        }
        else if (currentCell == 27 && cellBelow == 0)
        {
            GameState.stageY--;
            GameCanvas.state = 8;
        }
    } // checkVerticalMove()


    /**
     * Control map scrolling and check for the end of the scroll.
     */
    static
    void scrollView()
    {
        int startAvatarY = Avatar.avatarY;
		// The target Y is kept within 0 to mapHeight - 64.
		int targetY = Avatar.avatarY + scrollDelta;

		if(targetY < 0)
			targetY = 0;
		else if(targetY > Camera.mapHeight - 64)
			targetY = Camera.mapHeight - 64;

        // get the actual board row based on our vertical position
        // which direction is up
		cellRow = (scrollDelta < 0) ? (targetY / 32) + 2 : (targetY / 32) - 1;
        Avatar.avatarY = targetY;
        currentCell = GameCanvas.topLayer.getCell(cellCol, cellRow);
        // Reaching 12 going up ends scrolling and restores the Y from before this step. Reaching
        // 13 going down keeps the new Y.
        if (currentCell == 12 && scrollDelta < 0)
        {
            GameCanvas.state = 0;
            Avatar.avatarY = startAvatarY;
        }
        else if (currentCell == 13 && scrollDelta > 0)
		{
			GameCanvas.state = 0;
		}

        Camera.updateCamera();
        Avatar.updateAnimation();
    }


	static
	void drawBackButton(Graphics graphics, int width, int height)
	{
		// overlayImage stays null if its load failed, and the Back label is still drawn.
		if(overlayImage != null)
			graphics.drawImage(overlayImage, (width / 2) - (overlayImage.getWidth() / 2), (height / 2) - (overlayImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);

		graphics.setFont(MainMenu.font);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("Back", width - 1,  (height - (MainMenu.lineHeight)), Graphics.TOP | Graphics.RIGHT);
	}
        static
	void drawAltBackButton(Graphics graphics, int width, int height)
	{

            if(altOverlayImage!= null)
		graphics.drawImage(altOverlayImage, (width / 2) - (altOverlayImage.getWidth() / 2), (height / 2) - (altOverlayImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);

		graphics.setFont(MainMenu.font);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("Back", width - 1,  (height - (MainMenu.lineHeight)), Graphics.TOP | Graphics.RIGHT);

	}

    /**
     * This method registers the collected tiles around the player and checks
     * whether the player has reached the bike with both keys.
     */
    static
    void checkTileTriggers()
    {
        // get the actual board column based on our horizontal position
        cellCol = ((Avatar.avatarX + 16 - 2) / 32);

        // get the actual board row based on our vertical position
        cellRow = Avatar.avatarY / 32;

        // check the cell we are at right now
        currentCell = GameCanvas.objectLayer.getCell(cellCol, cellRow);
        // collectCell reads currentCell, cellCol and cellRow from the static fields and clears the
        // tile there. All three must be set before each call.
        collectCell();

        // check the cell below the player
        cellRow += 1;
        currentCell = GameCanvas.objectLayer.getCell(cellCol, cellRow);
        collectCell();

        //compute cell to the right of the player, none past the map's last column
        cellCol = 1 + ((Avatar.avatarX + 2) / 32);
        currentCell = (cellCol < GameCanvas.objectLayer.getColumns()) ? GameCanvas.objectLayer.getCell(cellCol, cellRow) : 0;
        collectCell();

        //check the cell to the left of the player
        cellCol = (Avatar.avatarX - 2) / 32;
        currentCell = GameCanvas.objectLayer.getCell(cellCol, cellRow);
        collectCell();

        //Check to see if we are at the end
        int compareTile = GameState.currentStage();

        // Finishing needs the wrapped stage index, flags 19 and 20 both at 1 (not used yet), and a
        // rectangle-level hit on the bike.
        if (Player2.tileIndex == compareTile)
        {
            if (flags[19] == 1 && flags[20] == 1 && Avatar.avatarSprite.collidesWith(Player2.bikeSprite, false))
            {
                GameCanvas.state = 2;
                GameCanvas.hasProgress = true;
                // start the music
                GameCanvas.startMusic = true;
                GameCanvas.musicIndex = 1;
                // set the bike frame for the finish screen
                Player2.frame = 1;
                Player2.bikeSprite.setFrame(Player2.frame);
                Camera.updateCamera();
            }
        }
    } //checkTileTriggers


    /**
     * This method takes a given cell of the map and processes it: item pickups,
     * uses of collected items, scroll cells and info cells.
     */
    private static
    void collectCell()
    {
        // cells from 29 on use an item that was collected before
        if (currentCell >= 29)
        {
            // Only an item held at 1 is spent. Items that are missing or already at 9 leave the
            // tile in place.
            if (flags[currentCell - 29] == 1)
            {
                // mark the item as used
                flags[currentCell - 29] = 9;

                // remove the tile from the board & refresh map
                GameCanvas.objectLayer.setCell(cellCol, cellRow, 0);
                GameCanvas.needsSave = true;
            }
        }

        // cells from 8 on are item pickups, except cell 13
        else if (currentCell >= 8)
        {
            // Cell 13 is not an item here. It switches to state 3 instead of setting a flag.
            if(currentCell!=13)
            {
                flags[currentCell - 8] = 1;

                // remove the tile from the board & refresh map
                GameCanvas.objectLayer.setCell(cellCol, cellRow, 0);
                GameCanvas.needsSave = true;
            }
			else
			{
				GameCanvas.state = 3;
			}
        } //if

       // show the info for the remaining cells
        else if (currentCell > 0)
        {
            // Cells 1 to 7 are kept in pendingItem so loadLevelImage can load the matching info
            // image.
            pendingItem = currentCell;
            GameCanvas.state = 7;
            GameCanvas.pendingLoad = true;
        }
    } // collectCell()
} //class CellRules
