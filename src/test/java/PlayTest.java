/*
 * Plays the game's jobs with sound declined, driving the keys through Phone and checking the
 * game's static fields, the layers' cells and the saved record. All tests share one MIDlet started
 * once in start, so most begin with Phone.newGame, which puts the game back on stage (3,3) and
 * waits for the save, so each starts from the same place whatever ran before. Positions are polled
 * with waitFor and hold, since the game moves the avatar on its own ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's jobs with sound off, each played from the menu on the shipped map.
 */
public class PlayTest
{
	@BeforeClass
	public static
	void start() throws Exception
	{
		// Declines sound, so no test here makes a music player.
		Phone.start("memory", -7);
	}


	@Test
	public
	void menuRowMovesAndWraps() throws Exception
	{
		Phone.open();
		// Moves down to Exit (row 4), stopping after five presses so a wrong row count fails the
		// asserts instead of looping forever.
		for(int i = 0; i < 5 && Phone.row() != 4; i++)
			Phone.press(-2);
		// Down from the last row wraps to Play (0); Up from 0 wraps back to 4, and Up again gives
		// 3.
		Phone.press(-2);
		assertEquals(0, Phone.row());
		Phone.press(-1);
		assertEquals(4, Phone.row());
		Phone.press(-1);
		assertEquals(3, Phone.row());
	}


	/**
	 * Waits for the screen state with its image loaded, then Back returns to the menu.
	 */
	static
	void backToMenu(int screen) throws Exception
	{
		// Back is pressed only after altOverlayImage is set, so the screen has shown its image
		// before it is left.
		Phone.waitFor(() -> GameCanvas.state == screen && CellRules.altOverlayImage != null);
		Phone.press(-7);
		Phone.waitFor(() -> GameCanvas.state == -1);
	}


	@Test
	public
	void storyShowsAndBackReturnsToMenu() throws Exception
	{
		// Row 1 is Story, shown as state 6.
		Phone.menu(1);
		backToMenu(6);
		assertTrue(GameCanvas.menuActive);
	}


	@Test
	public
	void resetGameStartsOverAndSaves() throws Exception
	{
		Phone.newGame();
		// Picks up the items at the start cell and walks left, so the game differs from a fresh
		// start before the second reset.
		Phone.press(-5);
		Phone.hold(-3, () -> Avatar.avatarX <= 150);
		// The second reset must restore the start position (192,352) and clear flag 19 that the
		// pickup set.
		Phone.newGame();
		assertEquals(3, GameState.stageX);
		assertEquals(3, GameState.stageY);
		assertEquals(192, Avatar.avatarX);
		assertEquals(352, Avatar.avatarY);
		assertEquals(0, CellRules.flags[19]);
		// The record begins with stageX, stageY and avatarX as ints.
		DataInputStream saved = Phone.saved();
		assertEquals(3, saved.readInt());
		assertEquals(3, saved.readInt());
		assertEquals(192, saved.readInt());
	}


	@Test
	public
	void playResumesFromTheSave() throws Exception
	{
		Phone.newGame();
		Phone.press(-5);
		// Only the pickup is saved; the walk right after it is not.
		Phone.waitFor(() -> !GameCanvas.needsSave);
		Phone.hold(-4, () -> Avatar.avatarX >= 230);
		// Play reloads the save, so the avatar goes back to x 192 and the picked flag stays 1.
		Phone.menu(0);
		Phone.waitFor(() -> GameCanvas.state == 0);
		assertEquals(192, Avatar.avatarX);
		assertEquals(1, CellRules.flags[19]);
		// a picked item stays gone when the stage is built again
		assertEquals(0, GameCanvas.objectLayer.getCell(5, 12));
	}


	@Test
	public
	void walkMovesAnimatesAndCameraFollows() throws Exception
	{
		Phone.newGame();
		// Pressed directly, not with hold, so the frame is read while the key is still down.
		Phone.canvas.keyPressed(-3);
		Phone.waitFor(() -> Avatar.avatarX <= 150);
		int frame = Avatar.avatarSprite.getFrame();
		Phone.canvas.keyReleased(-3);
		// Walking left shows frames 16 to 23.
		assertTrue(frame >= 16 && frame <= 23);
		Thread.sleep(100);
		// Once the last tick is over the avatar stands on an even x, and the camera keeps it at a
		// fixed offset: x 148 gives viewX -(148+16-88) = -76.
		assertEquals(0, Avatar.avatarX % 2);
		assertEquals(-(Avatar.avatarX + 16 - 88), Camera.viewX);
	}


	@Test
	public
	void wallAndBlockStopTheAvatar() throws Exception
	{
		Phone.newGame();
		// Walks to the left wall at x 32, then keeps pushing for 300 ms to show it stays there.
		Phone.hold(-3, () -> Avatar.avatarX <= 32);
		long end = System.currentTimeMillis() + 300;
		Phone.hold(-3, () -> System.currentTimeMillis() > end);
		assertEquals(32, Avatar.avatarX);
		// On the right the block stops the avatar at x 382, and is also pushed against for 300 ms.
		Phone.hold(-4, () -> Avatar.avatarX >= 382);
		long end2 = System.currentTimeMillis() + 300;
		Phone.hold(-4, () -> System.currentTimeMillis() > end2);
		assertEquals(382, Avatar.avatarX);
		// using the block without its item leaves it in place
		Phone.press(-5);
		assertEquals(42, GameCanvas.objectLayer.getCell(13, 12));
		assertEquals(0, CellRules.flags[13]);
	}


	@Test
	public
	void exitsAndEdgesChangeStage() throws Exception
	{
		Phone.newGame();
		// The exit near x 340 leads up to stage (3,2); the ground cells checked belong to that
		// stage's map.
		Phone.hold(-4, () -> Avatar.avatarX >= 340);
		Phone.press(-1);
		Phone.waitFor(() -> GameState.stageY == 2 && GameCanvas.state == 0);
		assertEquals(24, GameCanvas.groundLayer.getCell(11, 12));
		assertEquals(30, GameCanvas.groundLayer.getCell(4, 11));
		// Down returns to (3,3) and Up back to (3,2); walking left past the edge then enters stage
		// (2,2) on its right side, at x 790 or more.
		Phone.press(-2);
		Phone.waitFor(() -> GameState.stageY == 3 && GameCanvas.state == 0);
		assertEquals(27, GameCanvas.groundLayer.getCell(11, 10));
		Phone.press(-1);
		Phone.waitFor(() -> GameState.stageY == 2 && GameCanvas.state == 0);
		Phone.hold(-3, () -> GameState.stageX == 2);
		Phone.waitFor(() -> GameCanvas.state == 0);
		assertTrue(Avatar.avatarX >= 790);
		assertEquals(0, GameCanvas.groundLayer.getCell(11, 12));
	}


	@Test
	public
	void ladderClimbsToTheOtherEnd() throws Exception
	{
		Phone.newGame();
		// At x 244 Up starts a climb (state 1) that ends at y 192, and Down from there climbs back
		// to y 352.
		Phone.hold(-4, () -> Avatar.avatarX >= 244);
		Phone.press(-1);
		Phone.waitFor(() -> GameCanvas.state == 1);
		Phone.waitFor(() -> GameCanvas.state == 0);
		assertEquals(192, Avatar.avatarY);
		Phone.press(-2);
		Phone.waitFor(() -> GameCanvas.state == 1);
		Phone.waitFor(() -> GameCanvas.state == 0);
		assertEquals(352, Avatar.avatarY);
	}


	@Test
	public
	void pickupSetsFlagsAndSavesInOrder() throws Exception
	{
		Phone.newGame();
		// One use at the start cell picks up both items, at cells (5,12) and (7,12), setting flags
		// 19 and 20 without waiting for a tick.
		Phone.press(-5);
		assertEquals(1, CellRules.flags[19]);
		assertEquals(1, CellRules.flags[20]);
		assertEquals(0, GameCanvas.objectLayer.getCell(5, 12));
		assertEquals(0, GameCanvas.objectLayer.getCell(7, 12));
		Phone.waitFor(() -> !GameCanvas.needsSave);
		// stage, avatar, bike position, tile index and frame, volume, progress, then the flags
		int[] fields = { 3, 3, 192, 352, 224, 320, 17, 0, 60 };
		// The nine ints are followed by a false boolean and one int per flag, with only the flags
		// from 19 on set.
		DataInputStream saved = Phone.saved();
		for(int i = 0; i < fields.length; i++)
			assertEquals(fields[i], saved.readInt());
		assertEquals(false, saved.readBoolean());
		for(int i = 0; i < CellRules.flags.length; i++)
			assertEquals(i >= 19 ? 1 : 0, saved.readInt());
	}


	@Test
	public
	void itemRemovesItsBlock() throws Exception
	{
		Phone.newGame();
		// At x 310 the block's item is taken (flag 13 becomes 1); using the block at x 382 sets
		// flag 13 to 9 and empties cell (13,12).
		Phone.hold(-4, () -> Avatar.avatarX >= 310);
		Phone.press(-5);
		assertEquals(1, CellRules.flags[13]);
		Phone.hold(-4, () -> Avatar.avatarX >= 382);
		Phone.press(-5);
		assertEquals(9, CellRules.flags[13]);
		assertEquals(0, GameCanvas.objectLayer.getCell(13, 12));
		// past the block to the last step before the right edge's crossing, where fire finds no
		// cell past the map
		Phone.hold(-4, () -> Avatar.avatarX >= 830);
		// Fire there must leave the game in play, state 0.
		Phone.press(-5);
		assertEquals(0, GameCanvas.state);
	}


	@Test
	public
	void infoCellShowsItsImage() throws Exception
	{
		Phone.newGame();
		// The info cell at x 110 or less opens state 7 with its image and sets pendingItem to 1;
		// Back returns to play and drops the image.
		Phone.hold(-3, () -> Avatar.avatarX <= 110);
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.state == 7 && CellRules.overlayImage != null);
		assertEquals(1, CellRules.pendingItem);
		Phone.press(-7);
		assertEquals(0, GameCanvas.state);
		assertNull(CellRules.overlayImage);
	}


	static
	void openPuzzle() throws Exception
	{
		// The puzzle cell lies at the left wall, reached at x 33 or less, and opens state 4.
		Phone.newGame();
		Phone.hold(-3, () -> Avatar.avatarX <= 33);
		Phone.press(-5);
		Phone.waitFor(() -> GameCanvas.state == 4);
	}


	@Test
	public
	void puzzleSolvedShowsWinScreen() throws Exception
	{
		openPuzzle();
		// Ok on the unsolved board keeps the puzzle
		Phone.press(-7);
		assertEquals(4, GameCanvas.state);
		// the cursor to (0,0), then each number in turn is slid to its place
		for(int i = 0; i < 4; i++)
		{
			Phone.press(-3);
			Phone.press(-1);
		}
		// x and y track the cursor, which starts at the corner just reached.
		int x = 0;
		int y = 0;
		// For each place 0 to 11 the tile numbered place+1 is found by scanning the 12 cells row
		// by row as (i%4, i/4); for example i 6 is cell (2,1).
		for(int place = 0; place < 12; place++)
		{
			int tileX = 0;
			int tileY = 0;
			for(int i = 0; i < 12; i++)
				if(GameCanvas.groundLayer.getCell(i % 4, i / 4) == place + 1)
				{
					tileX = i % 4;
					tileY = i / 4;
				}
			for(; x != tileX; x += Integer.signum(tileX - x))
				Phone.press(tileX > x ? -4 : -3);
			// y only counts down the board here, so the tile's row must be at or below the cursor;
			// -5 grabs the tile, the cursor carries it to (place%4, place/4) moving only up, and
			// the next -5 drops it.
			for(; y != tileY; y++)
				Phone.press(-2);
			Phone.press(-5);
			for(; x != place % 4; x += Integer.signum(place % 4 - x))
				Phone.press(place % 4 > x ? -4 : -3);
			for(; y != place / 4; y--)
				Phone.press(-1);
			Phone.press(-5);
		}
		// Ok on the solved board shows the win screen, state 5.
		Phone.press(-7);
		backToMenu(5);
	}


	@Test
	public
	void puzzleTimeOutShowsLoseScreen() throws Exception
	{
		openPuzzle();
		// Sets the private puzzle clock to 30 so the time-out comes without waiting; the lose
		// screen is state 10.
		Field clock = PuzzleScreen.class.getDeclaredField("timeCount");
		clock.setAccessible(true);
		clock.setInt(null, 30);
		backToMenu(10);
	}


	@Test
	public
	void bikeRidesCrossesStagesAndIsBlocked() throws Exception
	{
		Phone.mountBike();
		// Getting on the bike sets hasProgress.
		assertTrue(GameCanvas.hasProgress);
		Phone.hold(-3, () -> Player2.posX <= 200);
		// The bike moves in steps of 4, so posX stays a multiple of 4.
		assertEquals(0, Player2.posX % 4);
		Phone.hold(-2, () -> GameState.stageY == 3);
		Phone.waitFor(() -> GameCanvas.state == 2);
		// Riding down onto stage (3,3) gives tileIndex 24, which is 3*7+3.
		assertEquals(24, Player2.tileIndex);
		// the ladder's top cell stops the bike
		Phone.hold(-2, () -> Player2.posY >= 160);
		// Waits out further ticks, so the bike is shown to stay at exactly 160.
		Thread.sleep(200);
		assertEquals(160, Player2.posY);
	}


	@Test
	public
	void stagesWrapAroundTheGrid() throws Exception
	{
		Phone.mountBike();
		// Rides up from stage row 2 through 1 and 0; the next step up wraps to row 6, which gives
		// tileIndex 6*7+3.
		Phone.hold(-1, () -> GameState.stageY != 2 && GameState.stageY != 1 && GameState.stageY != 0);
		Phone.waitFor(() -> GameCanvas.state == 2);
		assertEquals(6, GameState.stageY);
		assertEquals(6 * 7 + 3, Player2.tileIndex);
	}


	@Test
	public
	void getOffTheBikeOnItsCell() throws Exception
	{
		Phone.mountBike();
		// At posX 144 or less the bike is on its own cell, so using it gets off: play state 0,
		// hasProgress cleared and the avatar at y 320.
		Phone.hold(-3, () -> Player2.posX <= 144);
		Phone.press(-5);
		assertEquals(0, GameCanvas.state);
		assertTrue(!GameCanvas.hasProgress);
		assertEquals(320, Avatar.avatarY);
	}


	@Test
	public
	void markerShowsOnItsStage() throws Exception
	{
		Phone.mountBike();
		Phone.hold(-3, () -> Player2.posX <= 144);
		// Rides to stage (5,4), where the marker is found; its preview sprite must change frame.
		Phone.hold(-2, () -> GameState.stageY == 4);
		Phone.hold(-4, () -> GameState.stageX == 5);
		Phone.waitFor(() -> GameCanvas.state == 2);
		assertTrue(Marker.found);
		int frame = Marker.previewSprite.getFrame();
		Phone.waitFor(() -> Marker.previewSprite.getFrame() != frame);
	}


	@Test
	public
	void menuInPlayLoadsTheSave() throws Exception
	{
		Phone.newGame();
		// The menu key during play reloads the save, so the walk to x 230 is undone and x is 192
		// again.
		Phone.hold(-4, () -> Avatar.avatarX >= 230);
		Phone.press(-6);
		Phone.waitFor(() -> GameCanvas.state == -1);
		assertTrue(GameCanvas.menuActive);
		assertEquals(192, Avatar.avatarX);
	}
}
