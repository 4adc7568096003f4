import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bike position in map pixels. tileIndex changes by 1 per stage column and by 7 per stage row.
 */
public final
class Player2
{
    static Image bikeImage;
    static Sprite bikeSprite;
    static int posX;
    static int posY;
    static int frame;
    static int currentTile;
    static int tileIndex;

    // reference value for the tileIndex is set in the Game State class


    /**
     * Move the player over the map
     * @param moveX
     * @param moveY
     */
    static
    void move(int moveX, int moveY)
    {
        // store a copy of the current position
        int oldX = posX;
        int oldY = posY;

        // perform the changes to the X and Y coordinates
        posX += moveX;
        posY += moveY;
        // update the position of the player Sprite
        bikeSprite.setPosition((posX + Camera.viewX), (posY + Camera.viewY));

        // check for collisions between the bike and the top tile layer
        if (bikeSprite.collidesWith(GameCanvas.topLayer, false))
        {
            // Any contact with the top layer reverts both axes, so a diagonal move is cancelled as
            // a whole.
            posX = oldX;
            posY = oldY;
        }

        //Set the avatar to the bike's location
        Avatar.avatarX = posX;
        Avatar.avatarY = posY;

        // cross to the neighbouring stage when leaving the map
        if (Avatar.avatarX < 0)
        {
            // Crossing an edge places the avatar a cell in from the opposite edge of the next
            // stage. tileIndex moves in step with stageX or stageY.
            Avatar.avatarX = Camera.mapWidth - 64 - 32;
            GameState.stageX--;
            tileIndex--;
            GameCanvas.state = 8;
        }
        else if (Avatar.avatarX >= (Camera.mapWidth - 64))
        {
            Avatar.avatarX = 32;
            GameState.stageX++;
            tileIndex++;
            GameCanvas.state = 8;
        }
        else if (Avatar.avatarY < 0)
        {
            Avatar.avatarY = Camera.mapHeight - 64 - 32;
            GameState.stageY--;
            tileIndex -= 7;
            GameCanvas.state = 8;
        }

        else if (Avatar.avatarY >= (Camera.mapHeight - 64))
        {
            Avatar.avatarY = 32;
            GameState.stageY++;
            tileIndex += 7;
            GameCanvas.state = 8;
        }

        // past the grid's edge the stage wraps, and tileIndex with it
        if (GameCanvas.state == 8)
            tileIndex = GameState.currentStage();

        //Set the bike sprite location to the avatar
        posX = Avatar.avatarX;
        posY = Avatar.avatarY;


        // update the frame required depending on the direction of your activity
        frame = moveX < 0 ? 1 : moveX > 0 ? 2 : frame;

        // set the corresponding sprite animation frame
        bikeSprite.setFrame(frame);
        Camera.updateCamera();

    }
}
