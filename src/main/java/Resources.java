import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final
class Resources
{
    // specify what tiles use which graphics
    private static byte[] tileGraphic =
    {
        1, 1, 1, 1, 1, 1, 1, 1,
        5, 1, 1, 6, 1, 1, 1, 5,
        4, 4, 4, 1, 1, 1, 1, 7,
        1, 1, 1, 1, 1, 1, 1, 2,
        3, 3, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1, 1, 1,
        1
    };


    static
    void loadGameImages()
	{
		// update the current tile
		int compareTile = GameState.currentStage();
        
		// search for the items that can be used in the current tile
        Marker.found = false;
		// The loop does not stop at a match, so the last matching entry wins. found is cleared
		// first so that a stage without a match stays unmarked.
		for(int i = 0; i < Marker.tileIds.length; i++)
        {
			if(Marker.tileIds[i] == compareTile)
            {
				Marker.selectedIndex = i;
				Marker.found = true;
            }
        }

		try
        {
			// general load (images common for every screen)
            GameState.mapImage = Image.createImage("/Graphics/c8.png");
			GameState.tileSheet = Image.createImage("/Graphics/a" + tileGraphic[compareTile] + ".png");
			GameState.topTileSheet = Image.createImage("/Graphics/c" + tileGraphic[compareTile] + ".png");
            GameState.objectTileSheet = Image.createImage("/Graphics/b.png");
            Avatar.avatarImage = Image.createImage("/Graphics/h.png");

            Player2.bikeImage = Image.createImage("/Graphics/bike.png");

			// special load
			if(Marker.found)
				Marker.previewImage = Image.createImage("/Graphics/q" + Marker.imageIds[Marker.selectedIndex] + ".png");
        }
		catch (IOException ioException)
        {
            ioException.printStackTrace();
        }

        Player2.bikeSprite = new Sprite(Player2.bikeImage, 64, 64);
        
		if(Player2.frame != 0)
            Player2.bikeSprite.setFrame(Player2.frame);
        else
            Player2.bikeSprite.setFrame(0);
        
		// The sprite now holds the image, so the field is dropped to release memory.
		Player2.bikeImage = null;
        System.gc();
		
		// special load ( cleaning )
		if(Marker.found)
			Marker.createSprite();
		
		// Removes a preview left from an earlier stage when this stage has none.
		if(!Marker.found && (Marker.previewImage != null))
			Marker.previewImage = null;
	} //loadGameImages()


    /**
     * This method loads the logo when the game starts
     */
    static
    void loadBackImage()
    {
         try
         {
            // setup of background logo for the main menu
            GameCanvas.logoImage = Image.createImage("/Graphics/n.png");

            GameCanvas.hudImage = Image.createImage("/Graphics/back.png");
         }
         catch (IOException ioException)
         {
             ioException.printStackTrace();
         }
    }


	/**
	 * Load the info image for the given cell
	 */
	static
	void loadLevelImage(int cellID)
	{
		Image tempImage = null;

		// Ids 0, 8 and 9 load their own image into altOverlayImage. Any other id loads the
		// pendingItem image into overlayImage.
		if(cellID != 0 && cellID != 8 && cellID != 9)
			cellID = CellRules.pendingItem;

		try
		{
			// load the item info
			tempImage = Image.createImage("/Graphics/l" + cellID + ".png");
		}
		catch (IOException ioException)
		{
			ioException.printStackTrace();
		}
		// If loading failed, tempImage is null, and the draw methods then skip the image.
		if(cellID != 0 && cellID != 8 && cellID != 9)
            CellRules.overlayImage = tempImage;
        else
            CellRules.altOverlayImage = tempImage;
	}


	/**
	 * Load the image to be used in puzzle screen
	 */
	static
	void loadPuzzleImage()
	{
		try
		{
			// setup the puzzle map
			GameState.tileSheet = Image.createImage("/Graphics/puzzle.png");
		}
		catch (IOException ioException)
		{
			ioException.printStackTrace();
		}
	}
}
