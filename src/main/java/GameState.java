import javax.microedition.lcdui.Image;

/**
 * This class is aimed at controlling important values of the game.
 */
public final
class GameState
{
	// level media
    static Image mapImage;
    static Image tileSheet;					// map for ground layer
	static Image topTileSheet;
    static Image objectTileSheet;
    static int stageX;
    static int stageY;

    static
    void resetLevel()
    {
        // All positions are map pixels given as 32-pixel cell counts, for example 6 * 32 = 192.
        stageX = 3;
        stageY = 3;
        Avatar.avatarX = 6 * 32;
        Avatar.avatarY = 11 * 32;
        Player2.posX = 7 * 32;
        Player2.posY = 10 * 32;
        Player2.tileIndex = 17;
        // set the bike frame for the game screen
        Player2.frame = 0;
        GameCanvas.volume = 60;
        GameCanvas.hasProgress = false;

        // reset the flag for when the player starts with a new savegame
        for (int i = 0; i < CellRules.flags.length; i++)
            CellRules.flags[i] = 0;
    } //resetLevel()


    /**
     * This method wraps the stage coordinates and returns the current tile index.
     */
    static
    int currentStage()
    {
		// Each coordinate is wrapped by only one step, so -1 becomes 6 and 7 becomes 0 on the 7 x
		// 7 grid.
		if(stageX < 0)
			stageX = 6;
		else if(stageX >= 7)
			stageX = 0;

		if(stageY < 0)
			stageY = 6;
		else if(stageY >= 7)
			stageY = 0;

        // For example, stageX 7 and stageY 2 wrap to 0 and 2, giving index 14.
        return (stageY * 7) + stageX;
    }
}
