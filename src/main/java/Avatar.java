import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final
class Avatar
{
    static Image avatarImage;
    static Sprite avatarSprite;
    static int avatarX;
    static int avatarY;
	private static int speed;
	private static int animTick;
    private static int idleTicks;
    private static int walkBaseFrame;
    private static int cellCol;
    private static int cellRow;

    private static boolean moveQueued;

    private static boolean walking = false;


    /**
     * Take the available sprite for the player and make it a sprite.
     */
    static
    void createAvatar()
    {
        // Uses 32 x 64 frames. The image is released afterwards, so createAvatar works once per
        // load.
        avatarSprite = new Sprite(avatarImage, 32, 64);
        avatarSprite.setFrame(0);

        avatarImage = null;
        System.gc();
    }


    /**
     * set the position of the avatar image
     * @param offsetX
     * @param offsetY
     */
    static
    void setAvatarPosition(int offsetX, int offsetY)
    {
        avatarSprite.setPosition(offsetX, offsetY);
    }


    /**
     * This method draws the sprite.
     * @param graphics
     */
    static
    void paintAvatar(Graphics graphics)
    {
        avatarSprite.paint(graphics);
    }


    /**
     * Advance the animation within the given range of frames.
     * @param baseFrame first frame of the animation
     * @param frameCount number of frames in the animation
     * @param frameDelay ticks per frame
     */
    private static
    void animate(int baseFrame, int frameCount, int frameDelay)
	{
		// The frame shown is animTick / frameDelay. Outside baseFrame to baseFrame + frameCount -
		// 1, it restarts at baseFrame.
		
		// increment the animation ticker
        animTick++;
		
		// check if we will have to go back to the first frame
		int counter = animTick / frameDelay;

        int ticker = animTick % frameDelay;

		// speed is only ever set here. handleInput must call animate before tryMove reads speed,
		// or the step is 0.
		speed = 2;
		// For example, animate(4, 8, 2) at animTick 24 gives frame 12, which is out of range, so
		// it restarts at frame 4 with animTick 8.
		if((counter >= (baseFrame + frameCount)) || (counter < baseFrame))
		{
			counter = baseFrame;
			animTick = counter * frameDelay;
		}

        // set the frame to display
        avatarSprite.setFrame(counter);
    }
	

    static
    void updateAnimation()
    {
        // if the player is idle
        int frame = 0;
        idleTicks++;

        // After 61 calls without movement, the idle animation starts.
        if (idleTicks > 60)
        {
            idleTicks = 0;
            walking = true;
        }


        // update animation frames for the player rendering
        if (moveQueued)
        {
            // For example, animTick 20 picks base 0 and animTick 30 picks base 12. At 48 or more,
            // the previous base is kept.
            frame = animTick / 2;

            if (frame < 12)
            {
                walkBaseFrame = 0;
            }
            else if (frame < 24)
            {
                walkBaseFrame = 12;
            }

            idleTicks = 0;
            animTick = walkBaseFrame * 2;
            moveQueued = false;
            avatarSprite.setFrame(walkBaseFrame);
        }
        else if (walking)
        {
            // The idle animation stops once its four frames of six ticks each have played past
            // walkBaseFrame + 4.
            frame = (animTick + 1) / 6;

            // test if the walking animation for idle has really finished ( the avatar has reached the central position )
            if (frame >= walkBaseFrame + 4)
            {
                idleTicks = 0;
                walking = false;
            }

            // keep on animating the idle motion
            animate(walkBaseFrame, 4, 6);
        }
    }


    static
    boolean tryMove(int incrementX, int incrementY)
	{
        boolean allowMove = true;
        int topCell = 0;

        // move the player
        moveQueued = true;
        // The move is queued even if it is later blocked, so the walk pose resets anyway.
        idleTicks = 0;

		// perform the changes to the X and Y coordinates
        int newX = avatarX + incrementX;
        int newY = avatarY;

        // perform stage crossing
		if(newX < 0)
		{
			// Crossing a side edge lands the avatar on the next stage, at mapWidth - 64 going left
			// or 32 going right.
			newX = Camera.mapWidth - 32 - 32;
            GameState.stageX--;
            GameCanvas.state = 8;
        }
		else if(newX >= (Camera.mapWidth - 32))
		{
			newX = 32;
            GameState.stageX++;
            GameCanvas.state = 8;
        }

        // restrain up and down
		if(newY < 0)
			newY = 0;
		else if(newY > Camera.mapHeight - 64)
			newY = Camera.mapHeight - 64;

        // check horizontal movement
        if ((GameCanvas.state == 0) && (incrementX != 0))
        {
            // Moving right checks the column after the left edge, covering the avatar's 32-pixel
            // width. For example, newX 202 checks column 7.
            cellCol = (incrementX > 0) ? (newX / 32) + 1 : newX / 32;
            cellRow = newY / 32;

            topCell = GameCanvas.topLayer.getCell(cellCol, cellRow);
            int cellBelow = GameCanvas.objectLayer.getCell(cellCol, (cellRow + 1));

            // top layer cells from 18 on can never be stepped over
            if (topCell >= 18)
            {
                allowMove = false;
            }
            // object cells 42 to 49 below the top part of the avatar block the way too
            else if (cellBelow >= 42 && cellBelow <= 49)
            {
                allowMove = false;
            }
        }

        // is the player allowed to move an entire step ?
        if (allowMove)
        {
            // A blocked move leaves avatarX and avatarY unchanged.
            avatarX = newX;
            avatarY = newY;
        }

        return allowMove;
    }


	static
	void handleInput()
	{
		// determine animation and direction
		if(GameCanvas.leftHeld)
		{
			// Left uses frames 16 to 23 and right uses frames 4 to 11, each frame shown for two
			// ticks.
			animate(16, 8, 2);
			
			if(tryMove(-speed, 0))
				Camera.updateCamera();
        }
		else if(GameCanvas.rightHeld)
		{
			animate(4, 8, 2);

			if(tryMove(speed, 0))
				Camera.updateCamera();
        } //if
		else
		{
			updateAnimation();
        }
    } //handleInput()
	
} //class Avatar
