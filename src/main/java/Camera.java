public final
class Camera
{
    static int viewX;
    static int viewY;
    static int mapWidth;
    static int mapHeight;

    static int maxViewX;
    static int minViewX;
    static int maxViewY;
    static int minViewY;


    static
    void updateCamera()
	{
		// center the camera view on the avatar, but do not allow the camera
		// to show areas outside of the game level data

		viewX = -(Avatar.avatarX + 16 - ((GameCanvas.screenWidth) / 2));
        viewY = -(Avatar.avatarY + 32 - ((GameCanvas.screenHeight) / 2));

        // A positive view goes to the max value, not 0, so a map smaller than the screen keeps its
        // set offset.
        viewX = (viewX > 0) ? maxViewX : ((viewX < minViewX) ? minViewX : viewX);
        viewY = (viewY > 0) ? maxViewY : ((viewY < minViewY) ? minViewY : viewY);

		// adjust the position of the marker
        Marker.setPosition(Marker.baseXs[Marker.selectedIndex] + viewX, Marker.baseYs[Marker.selectedIndex] + viewY);

        int playerPositionX = Player2.posX + viewX;
        int playerPositionY = Player2.posY + viewY;
        Player2.bikeSprite.setPosition(playerPositionX, playerPositionY);

        // adjust the possition of the avatar
        Avatar.setAvatarPosition(Avatar.avatarX + viewX, Avatar.avatarY + viewY);

		// adjust the position of the layers
        GameCanvas.groundLayer.setPosition(viewX, viewY);
        GameCanvas.objectLayer.setPosition(viewX, viewY);
        GameCanvas.topLayer.setPosition(viewX, viewY);
    }


}
