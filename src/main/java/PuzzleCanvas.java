/*
 * Runs a picture puzzle on a GameCanvas with its own thread. The first run() shows a splash, loads
 * the artwork and builds a linked list of Menu objects. It then loops at roughly 30 frames per
 * second and branches on gameState to draw menus, advance and check the board, or show result
 * popups. keyPressed runs on the event thread and changes the same fields (cursor, board,
 * gameState, pauseState, menuId), while slow work such as starting a level is queued through
 * queueTransition and carried out by the loop once transitionTimer runs out. Swap mode exchanges
 * any two pieces and slide mode shifts pieces into one empty cell; both score placements through
 * calculateScore and add a bonus when the level ends. Progress is copied into and out of the
 * midlet's save fields, high scores live in the midlet's arrays, and HighScoreClient is polled
 * from the menu frames to download or submit world scores.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PuzzleCanvas extends GameCanvas implements Runnable
{
	// references
	private PixMasterWTDemo midlet;
	/**
	 * Off-screen Graphics that all draw methods paint into before flushGraphics copies the result
	 * to the display.
	 */
	private Graphics graphics;
	private BitmapFont defaultFont;
	/**
	 * numberFont draws piece numbers while numbering is on; scoreFont draws the blinking per-cell
	 * point labels.
	 */
	private BitmapFont numberFont;
	private BitmapFont scoreFont;
	private HighScoreClient scoreSubmitter;
	private SoundManager soundPlayer;

	// game fields
	private Thread gameThread;
	private int screenWidth;
	private int screenHeight;
	private boolean isInitialized = false;
	/**
	 * Set once the first run() has loaded images and built the menus; a later showNotify starts a
	 * fresh thread that goes straight to the frame loop.
	 */
	private boolean appInited = false;
	/**
	 * Frame countdown for a queued transition. queueTransition sets it to 10, and the loading
	 * balloon (menu 9) or the run loop in states 3, 6, 7, 9 and 10 lowers it by one per frame. The
	 * pending action fires once it is zero or below.
	 */
	private int transitionTimer = 0;
	/**
	 * Transition waiting for transitionTimer: 0 none, 1 start a new game, 2 resume a saved game, 3
	 * advance to the next level. pendingArg1 and pendingArg2 carry its mode and board variant.
	 */
	private byte pendingAction = 0;
	private byte pendingArg1;
	private byte pendingArg2;
	/**
	 * Top-level screen: 0 and 1 idle, 2 menus, 3 loading the next level, 4 playing, 5 finished
	 * banner, 6 bonus popup, 10 end-of-demo notice, 9 totals popup, 7 continue prompt, 8
	 * high-score name entry. Both the game thread and keyPressed write it.
	 */
	public byte gameState = 0;
	/**
	 * 0 is swap mode (exchange any two pieces), 1 is slide mode (shift pieces into the single
	 * empty cell).
	 */
	private byte gameMode = 0;
	/**
	 * Value of elapsedMs when state 5 began; the run loop moves to the bonus popup once elapsedMs
	 * is more than 2000 past it.
	 */
	private long stateEnteredMs;
	/**
	 * Overlay while playing: 0 none, 1 paused, 2 quit confirmation, 3 save prompt, 4 in-game help
	 * pages. Any nonzero value freezes the level clock in updateGameState.
	 */
	public byte pauseState = 0;
	/**
	 * Game clock in milliseconds, built from per-frame deltas capped at 200 ms, so it falls behind
	 * wall time after stalls. It drives the hint blink and the finished-banner delay.
	 */
	private int elapsedMs;
	/**
	 * Wall time of the last clock update. 0 tells updateGameState to only record the time on the
	 * next frame, so no stale gap is counted.
	 */
	private long lastTickMs = 0L;
	/**
	 * In-game help page 1..6 shown while pauseState is 4; 0 when no help is open.
	 */
	private byte helpPage = 0;
	/**
	 * Fixed five-character "mm:ss" buffer that renderFrame rewrites digit by digit, so its length
	 * and colon stay put.
	 */
	private StringBuffer timeText = new StringBuffer();
	/**
	 * Fixed eight-character "hh:mm:ss" buffer for the totals popup, updated the same way.
	 */
	private StringBuffer totalTimeText = new StringBuffer();
	/**
	 * Screen that drawMenuScreen shows in state 2: 1 list menu from activeMenu, 2 local and 3
	 * world high scores, 4 submit prompt, 5 submitting, 6 help, 7 about, 8 sound prompt, 9
	 * loading, 10 to 12 buy screens. keyPressed drops all keys while it is 9.
	 */
	private byte menuId;
	/**
	 * -1 means showMenu only resets the cursor; a count n would also step the cursor n items
	 * forward.
	 */
	private int pendingMenuSteps = -1;
	/**
	 * Help page on the help screen, cycling through 0..4.
	 */
	private int helpPageIndex = 0;
	/**
	 * Arrow bounce animation: every scrollIntervalMs the offset moves one pixel in scrollDirection
	 * (0 forward, 1 back), staying between 0 and 7.
	 */
	private long scrollIntervalMs = 30L;
	private long lastScrollMs;
	private short scrollDirection = 0;
	private short scrollOffset = 0;
	/**
	 * Score submission progress: 0 idle, 1 requested by openMenu(5), 2 request sent, 3 answer
	 * received.
	 */
	private byte submitState = 0;
	/**
	 * World list download for the swap tab: 0 not requested, 1 requested, 2 downloading, 3
	 * finished. slideMenuState tracks the slide tab the same way.
	 */
	private byte swapMenuState = 0;
	/**
	 * Number of entries parsed from the last swap download. swapNames and swapScoreTexts hold up
	 * to 10 of them, in the order the server sent them.
	 */
	private byte swapScoreCount;
	private String[] swapNames = new String[10];
	private String[] swapScoreTexts = new String[10];
	private byte slideMenuState = 0;
	private byte slideScoreCount;
	private String[] slideNames = new String[10];
	private String[] slideScoreTexts = new String[10];

	// board fields
	private byte[][] boardState = new byte[5][5];
	/**
	 * Target layout, filled row by row with 0, 1, 2, and so on; on a 4x4 board, row 1 column 2
	 * holds 6.
	 */
	private byte[][] solvedBoard = new byte[5][5];
	/**
	 * Cursor, selected cell (Byte.MAX_VALUE when none) and slide-mode empty cell, all in board
	 * coordinates.
	 */
	private byte cursorCol;
	private byte cursorRow;
	private byte selectedCol;
	private byte selectedRow;
	private byte emptyCol;
	private byte emptyRow;
	/**
	 * 5 when boardVariant is 0, otherwise 4.
	 */
	private byte boardSize;
	/**
	 * 33 or 41 pixels to match boardSize, so the board spans 165 or 164 pixels inside the border
	 * strips.
	 */
	private int cellPixels;
	private byte boardVariant;
	/**
	 * Swap mode only: true after the first of two pieces has been picked.
	 */
	private boolean cellSelected = false;
	/**
	 * Swap mode only: cells whose correct piece has already earned points, so moving the same
	 * piece away and back scores once.
	 */
	private boolean[][] cellScored = new boolean[5][5];

	// score and timer fields
	private byte currentLevel;
	/**
	 * Game totals; the level counters below are folded into them when a level ends.
	 */
	private int totalScore;
	private int totalMoves;
	private int totalGoodMoves;
	private int goodMovesInRow;
	private int goodMovesInRowTotal;
	private int totalBadMoves;
	private int totalMinutes;
	private int totalSeconds;
	/**
	 * Per-level counters, reset by startNewGame and after each finished level; levelGoodMovesInRow
	 * is the current streak and resets on a move that places nothing correctly.
	 */
	private int levelMoves;
	/**
	 * Latched true whenever numbering is toggled during the level; it shuts off the upper time and
	 * move bonus tiers.
	 */
	private boolean numberingUsed;
	private int levelGoodMoves;
	private int levelGoodMovesInRow;
	private int levelGoodMovesInRowTotal;
	private int levelBadMoves;
	private int levelMinutes;
	private int levelSeconds;
	/**
	 * Milliseconds not yet turned into a whole second of level time.
	 */
	private int timeUpdateDelta;
	/**
	 * Bonus parts for the finished level, computed in updateGameState and shown in the bonus
	 * popup. sumBonus joins totalScore only when the player moves on.
	 */
	private int sumBonus;
	private int timeBonus;
	private int moveBonus;
	private int speedBonus;
	/**
	 * Blink phase for point labels: it advances every 300 ms from 0 up to 4, labels are visible on
	 * even steps, and all labels are cleared at 4.
	 */
	private byte hintStep;
	private long lastHintMs;
	/**
	 * Per-cell points label. A value of 1 marks cells placed correctly by the current move until
	 * markScoredCells swaps it for the real value; 0 hides the label.
	 */
	private int[][] cellPoints = new int[5][5];
	/**
	 * When true, piece numbers are drawn on the board; the 0 key toggles it.
	 */
	private boolean numberingEnabled;

	// layout and sprites
	private int boardTop = 10;
	/**
	 * Tab on the high-score screens: 0 swap lists, 1 slide lists.
	 */
	private int menuSubIndex;
	private AnimatedSprite levelImage;
	private AnimatedSprite swapCursor;
	private AnimatedSprite swapSelected;
	private AnimatedSprite swapMisplaced;
	private AnimatedSprite slideCursor;
	private AnimatedSprite slideSelected;
	private AnimatedSprite slideMisplaced;
	private AnimatedSprite msgBalloon;
	private AnimatedSprite borderTopBottom;
	private AnimatedSprite borderLeftRight;
	private AnimatedSprite iconLeft;
	private AnimatedSprite iconRight;

	// text input fields
	private StringBuffer playerName = new StringBuffer();
	/**
	 * Position in the current multi-tap cycle; 0 means the next digit key starts a new character.
	 */
	private byte keyPressCount;
	private long lastKeyMs;
	private int lastKeyCode;
	/**
	 * Incremented every 300 ms to blink the text caret.
	 */
	private byte blinkCounter;
	private long lastBlinkMs;
	/**
	 * Case that keyToChar uses for letters; the left soft key flips it during name entry.
	 */
	private boolean lowerCaseMode = true;

	// splash and menu images
	private byte splashStage = 0;
	private Image splashImage;
	private AnimatedSprite menuBackground;
	private AnimatedSprite titleImage;
	private AnimatedSprite menuFrame;
	private AnimatedSprite menuTitle;
	private AnimatedSprite statusBar;
	private AnimatedSprite menuArrow;
	private AnimatedSprite windowFrame;

	// menu fields
	private Menu menuHead;
	/**
	 * Menu drawn and navigated while menuId is 1; null draws no list.
	 */
	private Menu activeMenu;

	public PuzzleCanvas()
	{
		// false keeps key events flowing to keyPressed instead of suppressing them for polling.
		super(false);
		midlet = PixMasterWTDemo.getMIDlet();
		graphics = getGraphics();
		defaultFont = midlet.getDefaultBitmapFont();
		scoreSubmitter = new HighScoreClient();
		soundPlayer = midlet.getSoundPlayerManager();
		// Pre-sized and zero-filled so renderFrame can patch single digits with setCharAt, which
		// needs those positions to exist.
		timeText.setLength(5);
		timeText.setCharAt(0, '0');
		timeText.setCharAt(1, '0');
		timeText.setCharAt(2, ':');
		timeText.setCharAt(3, '0');
		timeText.setCharAt(4, '0');
		// Same layout for the hours, minutes and seconds of the totals popup.
		totalTimeText.setLength(8);
		totalTimeText.setCharAt(0, '0');
		totalTimeText.setCharAt(1, '0');
		totalTimeText.setCharAt(2, ':');
		totalTimeText.setCharAt(3, '0');
		totalTimeText.setCharAt(4, '0');
		totalTimeText.setCharAt(5, ':');
		totalTimeText.setCharAt(6, '0');
		totalTimeText.setCharAt(7, '0');
	}

	// ==================== MIDlet Lifecycle ====================

	protected final void hideNotify()
	{
		// MicroEmulator sends hideNotify after showNotify when the current screen is set again
		if (!isShown())
		{
			// Clearing gameThread makes the run loop's thread check fail, so the frame loop ends
			// after its current frame.
			gameThread = null;
		}
	}

	protected final void showNotify()
	{
		// the screen's size is final once shown (MicroEmulator's earlier Graphics stops drawing after setFullScreenMode)
		graphics = getGraphics();
		// A fresh thread each time the canvas is shown; any older thread stops because it no
		// longer equals gameThread.
		gameThread = new Thread(this);
		gameThread.start();
	}

	// ==================== Main Loop ====================

	public final void run()
	{
		// One-time start-up of splash, image loading and menu construction, done on the game
		// thread so showNotify returns at once.
		if (!appInited)
		{
			// show splash
			splashStage = 0;
			// Sizes are read first so the fill covers the canvas as it is now.
			updateScreenSize();
			drawSplash();
			try
			{
			// Each artwork file becomes a one-frame FrameSet. If loading fails only a message is
			// printed and the sprite field stays null.
			FrameSet frameSet = new FrameSet(1);
			Image image =
				Image.createImage("/menubg.png");
			// splitImage takes a start corner, a column and row count and a cell size, as the
			// board pictures show when they are cut into boardSize by boardSize cells of
			// cellPixels.
			Image[] imageArray =
				FrameSet.splitImage(
					image,
					0,
					0,
					1,
					1,
					image.getWidth(),
					image.getHeight());
			frameSet.addFrame(imageArray, 0);
			menuBackground = new AnimatedSprite(frameSet, 0, 0);
			}
			catch (IOException ioe)
			{
			System.out.println("unable to load image");
			}
			try
			{
			FrameSet frameSet = new FrameSet(1);
			Image image2 =
				Image.createImage("/mmtitle.png");
			Image[] imageArray2 =
				FrameSet.splitImage(
					image2,
					0,
					0,
					1,
					1,
					image2.getWidth(),
					image2.getHeight());
			frameSet.addFrame(imageArray2, 0);
			titleImage = new AnimatedSprite(frameSet, 0, 0);
			}
			catch (IOException ioe2)
			{
			System.out.println("unable to load image");
			}
			try
			{
			splashImage =
				Image.createImage("/rtg.png");
			}
			catch (IOException ioe3)
			{
			System.out.println("unable to load image");
			}
			// Logo stage, held for 1500 ms by a timed wait on this object.
			splashStage = 1;
			updateScreenSize();
			drawSplash();
			try
			{
				synchronized (this)
				{
					wait(1500L);
				}
			}
			catch (InterruptedException ie)
			{
			}
			// Menu background replaces the logo, and the logo image is dropped because nothing
			// draws it after this.
			splashStage = 2;
			drawSplash();
			splashImage = null;
			// Start of the timed part of loading; used below to keep this screen up for at least
			// 2000 ms in total.
			long loadStartTime = System.currentTimeMillis();
			// Menus are pushed onto the list headed by menuHead. Option keys are unique across
			// menus (0..7 in the main menu, then values in the 10s, 20s and so on), which
			// handleMenuAction relies on because it tests the main-menu keys before the menu code.
			addMenu((byte) 0, "MAIN MENU");
			setMenuLayout((byte) 0, (byte) 0);
			setMenuRightLabel((byte) 0, "OK");
			addMenuOption((byte) 0, (byte) 0, "New Game");
			addMenuOption((byte) 0, (byte) 1, "Load Game");
			addMenuOption((byte) 0, (byte) 2, "High Scores");
			addMenuOption((byte) 0, (byte) 3, "Options");
			addMenuOption((byte) 0, (byte) 4, "Help");
			addMenuOption((byte) 0, (byte) 5, "About");
			addMenuOption((byte) 0, (byte) 6, "Buy");
			addMenuOption((byte) 0, (byte) 7, "Exit");
			// showMenu sets menuId to 1, so the selectNext call reaches activeMenu.selectNext.
			showMenu((byte) 0);
			selectNext();
			// Load Game starts disabled until the sound prompt or refreshMenu finds a valid save.
			setMenuOptionEnabled((byte) 0, (byte) 1, false);
			addMenu((byte) 1, "NEW GAME");
			setMenuLayout((byte) 1, (byte) 0);
			setMenuRightLabel((byte) 1, "OK");
			setMenuLeftLabel((byte) 1, "Back");
			addMenuOption((byte) 1, (byte) 0x0a, "Swap");
			addMenuOption((byte) 1, (byte) 0x0b, "Slide");
			addMenu((byte) 2, "HIGHSCORES");
			setMenuLayout((byte) 2, (byte) 0);
			setMenuRightLabel((byte) 2, "OK");
			setMenuLeftLabel((byte) 2, "Back");
			addMenuOption((byte) 2, (byte) 0x14, "Your");
			addMenuOption((byte) 2, (byte) 0x15, "World");
			addMenuOption((byte) 2, (byte) 0x16, "Submit");
			addMenu((byte) 3, "OPTIONS");
			setMenuLayout((byte) 3, (byte) 0);
			setMenuRightLabel((byte) 3, "OK");
			setMenuLeftLabel((byte) 3, "Back");
			addMenuOption((byte) 3, (byte) 0x1e, "Sounds");
			addMenuOption((byte) 3, (byte) 0x1f, "Sounds Volume");
			addMenu((byte) 4, "SOUNDS");
			setMenuLayout((byte) 4, (byte) 0);
			setMenuRightLabel((byte) 4, "OK");
			setMenuLeftLabel((byte) 4, "Back");
			addMenuOption((byte) 4, (byte) 0x28, "On");
			addMenuOption((byte) 4, (byte) 0x29, "Off");
			addMenu((byte) 5, "SOUNDS VOLUME");
			setMenuLayout((byte) 5, (byte) 0);
			setMenuRightLabel((byte) 5, "OK");
			setMenuLeftLabel((byte) 5, "Back");
			addMenuOption((byte) 5, (byte) 0x32, "Low");
			addMenuOption((byte) 5, (byte) 0x33, "Medium");
			addMenuOption((byte) 5, (byte) 0x34, "High");
			addMenu((byte) 6, "IN-GAME HELP");
			setMenuLayout((byte) 6, (byte) 0);
			setMenuRightLabel((byte) 6, "OK");
			setMenuLeftLabel((byte) 6, "Back");
			addMenuOption((byte) 6, (byte) 0x3c, "On");
			addMenuOption((byte) 6, (byte) 0x3d, "Off");
			addMenu((byte) 7, "LOAD GAME");
			setMenuLayout((byte) 7, (byte) 0);
			setMenuRightLabel((byte) 7, "OK");
			setMenuLeftLabel((byte) 7, "Back");
			addMenuOption((byte) 7, (byte) 0x46, "Swap Game Mode");
			addMenuOption((byte) 7, (byte) 0x47, "Slide Game Mode");
			addMenu((byte) 8, "SWAP MODE");
			setMenuLayout((byte) 8, (byte) 0);
			setMenuRightLabel((byte) 8, "OK");
			setMenuLeftLabel((byte) 8, "Back");
			addMenuOption((byte) 8, (byte) 0x50, "4x4 (Easier)");
			addMenuOption((byte) 8, (byte) 0x51, "5x5 (Harder)");
			addMenu((byte) 9, "SLIDE MODE");
			setMenuLayout((byte) 9, (byte) 0);
			setMenuRightLabel((byte) 9, "OK");
			setMenuLeftLabel((byte) 9, "Back");
			addMenuOption((byte) 9, (byte) 0x5c, "4x4 (Easier)");
			addMenuOption((byte) 9, (byte) 0x5d, "5x5 (Harder)");
			try
			{
			FrameSet frameSet2 = new FrameSet(1);
			Image image3 =
				Image.createImage("/menu.png");
			Image[] imageArray3 =
				FrameSet.splitImage(
					image3,
					0,
					0,
					1,
					1,
					image3.getWidth(),
					image3.getHeight());
			frameSet2.addFrame(imageArray3, 0);
			menuFrame = new AnimatedSprite(frameSet2, 0, 0);
			}
			catch (IOException ioe4)
			{
			System.out.println("unable to load image");
			}
			try
			{
			FrameSet frameSet3 = new FrameSet(1);
			Image image4 =
				Image.createImage("/menu_title.png");
			Image[] imageArray4 =
				FrameSet.splitImage(
					image4,
					0,
					0,
					1,
					1,
					image4.getWidth(),
					image4.getHeight());
			frameSet3.addFrame(imageArray4, 0);
			menuTitle = new AnimatedSprite(frameSet3, 0, 0);
			}
			catch (IOException ioe5)
			{
			System.out.println("unable to load image");
			}
			try
			{
			// Two 10-pixel tiles: frame 0 is tiled along the bottom bar and frame 1 along the top
			// bar.
			FrameSet frameSet4 = new FrameSet(1);
			Image image5 =
				Image.createImage("/menu_tb.png");
			Image[] imageArray5 =
				FrameSet.splitImage(
					image5,
					0,
					0,
					2,
					1,
					10,
					image5.getHeight());
			frameSet4.addFrame(imageArray5, 0);
			statusBar = new AnimatedSprite(frameSet4, 0, 0);
			}
			catch (IOException ioe6)
			{
			System.out.println("unable to load image");
			}
			try
			{
			// Two 7x9 arrows; frame 0 is drawn on the left and frame 1 on the right of the
			// bouncing pair.
			FrameSet frameSet5 = new FrameSet(1);
			Image image6 =
				Image.createImage("/marrow.png");
			Image[] imageArray6 =
				FrameSet.splitImage(
					image6,
					0,
					0,
					2,
					1,
					7,
					9);
			frameSet5.addFrame(imageArray6, 0);
			menuArrow = new AnimatedSprite(frameSet5, 0, 0);
			}
			catch (IOException ioe7)
			{
			System.out.println("unable to load image");
			}
			try
			{
			// Three 170x8 window pieces (top, middle, bottom). Popups are stacked from them, so
			// popup heights come in steps of 8 pixels.
			FrameSet frameSet6 = new FrameSet(1);
			Image image7 =
				Image.createImage("/menu_wnd.png");
			Image[] imageArray7 =
				FrameSet.splitImage(
					image7,
					0,
					0,
					1,
					3,
					170,
					8);
			frameSet6.addFrame(imageArray7, 0);
			windowFrame = new AnimatedSprite(frameSet6, 0, 0);
			}
			catch (IOException ioe8)
			{
			System.out.println("unable to load image");
			}
			try
			{
			// Single 170x24 balloon used for one-line messages and the high-score tab headers.
			FrameSet frameSet7 = new FrameSet(1);
			Image image8 =
				Image.createImage("/msg_baloon.png");
			Image[] imageArray8 =
				FrameSet.splitImage(
					image8,
					0,
					0,
					1,
					1,
					170,
					24);
			frameSet7.addFrame(imageArray8, 0);
			msgBalloon = new AnimatedSprite(frameSet7, 0, 0);
			}
			catch (IOException ioe9)
			{
			System.out.println("unable to load image");
			}
			// The cursor and selection sprites get 450 in addFrame and are advanced by update()
			// while playing; the misplaced marker gets 0 and is never updated. Cells are 33 pixels
			// for the 5x5 board.
			try
			{
			Image image9 =
				Image.createImage("/select5x5.png");
			Image[] imageArray9 =
				FrameSet.splitImage(image9, 0, 0, 3, 1, 33, 33);
			FrameSet frameSet8 = new FrameSet(1);
			frameSet8.addFrame(imageArray9, 450);
			swapCursor = new AnimatedSprite(frameSet8, 0, 0);
			Image[] imageArray10 =
				FrameSet.splitImage(image9, 33, 33, 2, 1, 33, 33);
			FrameSet frameSet9 = new FrameSet(1);
			frameSet9.addFrame(imageArray10, 450);
			swapSelected = new AnimatedSprite(frameSet9, 0, 0);
			Image[] imageArray11 =
				FrameSet.splitImage(image9, 0, 33, 1, 1, 33, 33);
			FrameSet frameSet10 = new FrameSet(1);
			frameSet10.addFrame(imageArray11, 0);
			swapMisplaced = new AnimatedSprite(frameSet10, 0, 0);
			}
			catch (IOException ioe10)
			{
			System.out.println("unable to load image");
			}
			try
			{
			// Same three sprites cut at 41 pixels for the 4x4 board.
			Image image10 =
				Image.createImage("/select4x4.png");
			Image[] imageArray12 =
				FrameSet.splitImage(image10, 0, 0, 3, 1, 41, 41);
			FrameSet frameSet11 = new FrameSet(1);
			frameSet11.addFrame(imageArray12, 450);
			slideCursor = new AnimatedSprite(frameSet11, 0, 0);
			Image[] imageArray13 =
				FrameSet.splitImage(image10, 41, 41, 2, 1, 41, 41);
			FrameSet frameSet12 = new FrameSet(1);
			frameSet12.addFrame(imageArray13, 450);
			slideSelected = new AnimatedSprite(frameSet12, 0, 0);
			Image[] imageArray14 =
				FrameSet.splitImage(image10, 0, 41, 1, 1, 41, 41);
			FrameSet frameSet13 = new FrameSet(1);
			frameSet13.addFrame(imageArray14, 0);
			slideMisplaced = new AnimatedSprite(frameSet13, 0, 0);
			}
			catch (IOException ioe11)
			{
			System.out.println("unable to load image");
			}
			try
			{
			// Two 175x5 strips: frame 0 is the board's top border, frame 1 its bottom border.
			FrameSet frameSet14 = new FrameSet(1);
			Image image11 =
				Image.createImage("/border_tb.png");
			Image[] imageArray15 =
				FrameSet.splitImage(
					image11,
					0,
					0,
					1,
					2,
					175,
					5);
			frameSet14.addFrame(imageArray15, 0);
			borderTopBottom = new AnimatedSprite(frameSet14, 0, 0);
			}
			catch (IOException ioe12)
			{
			System.out.println("unable to load image");
			}
			try
			{
			// Two 5x165 strips for the left and right board borders.
			FrameSet frameSet15 = new FrameSet(1);
			Image image12 =
				Image.createImage("/border_lr.png");
			Image[] imageArray16 =
				FrameSet.splitImage(
					image12,
					0,
					0,
					2,
					1,
					5,
					165);
			frameSet15.addFrame(imageArray16, 0);
			borderLeftRight = new AnimatedSprite(frameSet15, 0, 0);
			}
			catch (IOException ioe13)
			{
			System.out.println("unable to load image");
			}
			try
			{
			// Left icon (10x9) sits beside the move count, right icon (9x9 from x 10) beside the
			// level time.
			Image image13 =
				Image.createImage("/icons.png");
			Image[] imageArray17 =
				FrameSet.splitImage(image13, 0, 0, 1, 1, 10, 9);
			FrameSet frameSet16 = new FrameSet(1);
			frameSet16.addFrame(imageArray17, 0);
			iconLeft = new AnimatedSprite(frameSet16, 0, 0);
			Image[] imageArray18 =
				FrameSet.splitImage(image13, 10, 0, 1, 1, 9, 9);
			FrameSet frameSet17 = new FrameSet(1);
			frameSet17.addFrame(imageArray18, 0);
			iconRight = new AnimatedSprite(frameSet17, 0, 0);
			}
			catch (IOException ioe14)
			{
			System.out.println("unable to load image");
			}
			numberFont = new BitmapFont("/font2.png", 9, 10);
			scoreFont = new BitmapFont("/font3.png", 9, 10);
			// The midlet is told start-up is done before appInited is set.
			midlet.OnAppInited();
			appInited = true;
			long loadEndTime;
			// keep the splash up for at least two seconds in total
			if ((loadEndTime = System.currentTimeMillis()) - loadStartTime < 2000L)
			{
				try
				{
					synchronized (this)
					{
						wait(2000L - (loadEndTime - loadStartTime));
					}
				}
				catch (InterruptedException ie2)
				{
				}
			}
			// First screen is the sound prompt (menu 8); its Yes or No leads on to the main menu.
			openMenu((byte) 8);
		}
		// Frame loop that runs while this thread is still the current gameThread.
		Thread currentThread = Thread.currentThread();
		while (currentThread == gameThread)
		{
			long frameStartTime = System.currentTimeMillis();
			updateScreenSize();
			// States 0 and 1 do nothing but keep the frame timing.
			if (gameState != 0 && gameState != 1)
			{
				if (gameState == 2)
				{
					// Network work is polled here only on the world list (3) and submit (5)
					// screens.
					if (menuId == 5 || menuId == 3)
					{
						// When the running request is done, the client is closed and its answer
						// consumed once.
						if (scoreSubmitter.isRunning())
						{
							if (scoreSubmitter.isDone())
							{
								scoreSubmitter.close();
								if (menuId == 5)
								{
									submitState = 3;
								}
								else
								{
									// Clears the list of the tab that made the request before
									// parsing into it.
									if (menuSubIndex == 0)
									{
										swapScoreCount = 0;
									}
									else
									{
										slideScoreCount = 0;
									}
									// an ERROR or OBSOLETE answer is kept for the screen to show
									boolean answered = !scoreSubmitter.response.startsWith("ERROR")
											&& !scoreSubmitter.response.startsWith("OBSOLETE");
									// response format: name#score$name#score$...
									if (answered && scoreSubmitter.response.length() >= 5)
									{
										// Walks the response one entry at a time: characters
										// collect in tokenBuf, '#' ends the name and '$' ends the
										// score text. For "ann#120$bob#90$" the first pass stores
										// ann and 120 and leaves responseIndex at 8; the second
										// stores bob and 90 and leaves it at 15, which ends the
										// loop with a count of 2.
										int responseIndex = 0;
										StringBuffer tokenBuf = new StringBuffer();
										do
										{
											// scanIndex and responseIndex move together, so after
											// the '$' break responseIndex points just past it.
											int scanIndex = responseIndex;
											while (scanIndex < scoreSubmitter.response
													.length())
											{
												if (scoreSubmitter.response.charAt(scanIndex) == '$')
												{
													if (menuSubIndex == 0)
													{
														swapScoreTexts[swapScoreCount] = tokenBuf
																.toString();
													}
													else
													{
														slideScoreTexts[slideScoreCount] = tokenBuf
																.toString();
													}
													responseIndex++;
													break;
												}
												// A name is stored at the current count, then
												// tokenBuf is emptied for the score text.
												if (scoreSubmitter.response.charAt(scanIndex) == '#')
												{
													if (menuSubIndex == 0)
													{
														swapNames[swapScoreCount] = tokenBuf.toString();
													}
													else
													{
														slideNames[slideScoreCount] = tokenBuf.toString();
													}
													if (tokenBuf.length() > 0)
													{
														tokenBuf.delete(0, tokenBuf.length());
													}
												}
												else
												{
													tokenBuf.append(scoreSubmitter.response
															.charAt(scanIndex));
												}
												scanIndex++;
												responseIndex++;
											}
											// Count goes up once per pass; the entry was written
											// at the index held before this step.
											if (menuSubIndex == 0)
											{
												swapScoreCount++;
											}
											else
											{
												slideScoreCount++;
											}
											// Drops the score text still held after a '$' so the
											// next entry starts empty.
											if (tokenBuf.length() > 0)
											{
												tokenBuf.delete(0, tokenBuf.length());
											}
										}
										while (responseIndex < scoreSubmitter.response.length() - 1);
									}
									// Marks the tab finished, which stops the request branch below
									// and lets drawWorldHighScores show the result.
									if (menuSubIndex == 0)
									{
										swapMenuState = 3;
									}
									else
									{
										slideMenuState = 3;
									}
									if (answered)
									{
										scoreSubmitter.clearResponse();
									}
								}
							}
						}
						else if (menuId == 5)
						{
							// Runs once per visit: submitState 1 was set by openMenu(5) and
							// becomes 2 as soon as the request is built.
							if (submitState == 1)
							{
								submitState = 2;
								// The request carries the top entry of each local list that has
								// one; refreshMenu disables Submit while both lists are empty.
								if (midlet.highScoresSwapNum > 0
										&& midlet.highScoresSlideNum > 0)
								{
									scoreSubmitter.request = "action=submitWT&pswap="
											+ midlet.highScoresSwapName[0].toString()
											+ "&sswap="
											+ String.valueOf(midlet.highScoresSwapScore[0])
											+ "&pslide="
											+ midlet.highScoresSlideName[0].toString()
											+ "&sslide="
											+ String.valueOf(midlet.highScoresSlideScore[0]);
								}
								else if (midlet.highScoresSwapNum > 0)
								{
									scoreSubmitter.request = "action=submitWT&pswap="
											+ midlet.highScoresSwapName[0].toString()
											+ "&sswap="
											+ String.valueOf(midlet.highScoresSwapScore[0]);
								}
								else if (midlet.highScoresSlideNum > 0)
								{
									scoreSubmitter.request = "action=submitWT&pslide="
											+ midlet.highScoresSlideName[0].toString()
											+ "&sslide="
											+ String.valueOf(midlet.highScoresSlideScore[0]);
								}
								scoreSubmitter.start();
							}
						}
						else if (menuId == 3)
						{
							// Starts a download only for the visible tab whose state is 1.
							// openMenu(3) requests the swap tab, and switching tabs requests the
							// other one on its first visit.
							if (menuSubIndex == 0 && swapMenuState == 1)
							{
								swapMenuState = 2;
								// gameMode tells the client which list to fetch: 0 swap, 1 slide.
								scoreSubmitter.gameMode = 0;
								scoreSubmitter.start();
							}
							else if (menuSubIndex == 1 && slideMenuState == 1)
							{
								slideMenuState = 2;
								scoreSubmitter.gameMode = 1;
								scoreSubmitter.start();
							}
						}
					}
					drawMenuScreen();
				}
				else if (gameState == 4)
				{
					// Playing: advance the clock and check for a solved board, then draw.
					updateGameState();
					renderFrame();
				}
				else if (gameState == 5)
				{
					// Finished banner: the game clock keeps running with the same 200 ms cap, and
					// after 2000 ms of it the bonus popup appears.
					int deltaMs;
					if ((deltaMs = (int) (System.currentTimeMillis() - lastTickMs)) > 200)
					{
						deltaMs = 200;
					}
					lastTickMs = System.currentTimeMillis();
					elapsedMs += deltaMs;
					if (elapsedMs - stateEnteredMs > 2000L)
					{
						gameState = 6;
					}
					renderFrame();
				}
				else if (gameState == 6 || gameState == 7 || gameState == 10
						|| gameState == 3 || gameState == 9)
				{
					// Result screens and the next-level loading banner only redraw. The decrement
					// is what lets a queued next-level transition (state 3) fire after about 10
					// frames.
					renderFrame();
					--transitionTimer;
				}
				else if (gameState == 8)
				{
					// Ends an open multi-tap letter after one second without key presses, so the
					// next press starts a new character and the caret shows again.
					if (keyPressCount != 0 && System.currentTimeMillis() - lastKeyMs > 1000L)
					{
						keyPressCount = 0;
					}
					renderFrame();
				}
			}
			long elapsedTime;
			// Frame pacing: sleeps the rest of a 33 ms frame, about 30 frames per second; an
			// overlong frame still yields 5 ms.
			if ((elapsedTime = System.currentTimeMillis() - frameStartTime) < 33L)
			{
				try
				{
					synchronized (this)
					{
						wait(33L - elapsedTime);
					}
				}
				catch (InterruptedException ie3)
				{
				}
			}
			else
			{
				try
				{
					synchronized (this)
					{
						wait(5L);
					}
				}
				catch (InterruptedException ie4)
				{
				}
			}
			// Queued transitions run here on the game thread after the frame, so images are loaded
			// here and not in keyPressed. pendingAction is cleared whether or not an action ran.
			if (transitionTimer <= 0)
			{
				if (pendingAction == 1)
				{
					// Action 1: new game with the queued mode and board variant.
					startNewGame(pendingArg1, pendingArg2);
				}
				else if (pendingAction == 2)
				{
					// Action 2: resume the saved game of the queued mode.
					startGame(pendingArg1);
				}
				else if (pendingAction == 3)
				{
					// Action 3, next level: folds the level's bonus and statistics into the totals
					// and carries seconds into minutes. For 50 plus 25 seconds, totalSeconds
					// becomes 75, then 15 with one extra minute.
					this.totalScore += sumBonus;
					totalMoves += levelMoves;
					totalGoodMoves += levelGoodMoves;
					goodMovesInRow += levelGoodMovesInRow;
					goodMovesInRowTotal += levelGoodMovesInRowTotal;
					totalBadMoves += levelBadMoves;
					totalMinutes += levelMinutes;
					totalSeconds += levelSeconds;
					if (this.totalSeconds >= 60)
					{
						++totalMinutes;
						totalSeconds -= 60;
					}
					// Per-level counters are cleared before the save so the stored level starts
					// from zero.
					levelMoves = 0;
					levelGoodMovesInRow = 0;
					levelGoodMovesInRowTotal = 0;
					levelGoodMoves = 0;
					levelBadMoves = 0;
					levelMinutes = 0;
					levelSeconds = 0;
					timeUpdateDelta = 0;
					++currentLevel;
					numberingUsed = false;
					// Saves with the incremented level number.
					saveGameState();
					// Slide mode starts with cursor and empty cell in the bottom-right corner, the
					// cell shuffleBoard leaves empty; swap mode starts the cursor at (2, 2).
					if (gameMode == 1)
					{
						if (boardVariant == 0)
						{
							cursorRow = 4;
							cursorCol = 4;
							emptyRow = 4;
							emptyCol = 4;
						}
						else
						{
							cursorRow = 3;
							cursorCol = 3;
							emptyRow = 3;
							emptyCol = 3;
						}
					}
					else
					{
						cursorRow = 2;
						cursorCol = 2;
					}
					shuffleBoard();
					clearHighlights();
					clearScoredCells();
					String levelImageName;
					// Picture for the level; any level outside 2..10 falls back to the first
					// picture.
					switch (currentLevel)
					{
					case 2:
						levelImageName = "/p02.png";
						break;
					case 3:
						levelImageName = "/p03.png";
						break;
					case 4:
						levelImageName = "/p04.png";
						break;
					case 5:
						levelImageName = "/p05.png";
						break;
					case 6:
						levelImageName = "/p06.png";
						break;
					case 7:
						levelImageName = "/p07.png";
						break;
					case 8:
						levelImageName = "/p08.png";
						break;
					case 9:
						levelImageName = "/p09.png";
						break;
					case 10:
						levelImageName = "/p10.png";
						break;
					default:
						levelImageName = "/p01.png";
					}
					// The previous picture sprite is released and the thread waits 50 ms before
					// the next image is created.
					if (levelImage != null)
					{
						levelImage.release();
						levelImage = null;
					}
					try
					{
						synchronized (this)
						{
							wait(50L);
						}
					}
					catch (InterruptedException ie)
					{
					}
					try
					{
					FrameSet boardFrameSet = new FrameSet(1);
					Image levelImg =
						Image.createImage(levelImageName);
					// The picture is cut into boardSize by boardSize pieces of cellPixels each;
					// their frame indexes match the piece values stored in boardState.
					Image[] boardImageArray =
						FrameSet.splitImage(
							levelImg,
							0,
							0,
							boardSize,
							boardSize,
							cellPixels,
							cellPixels);
					boardFrameSet.addFrame(boardImageArray, 0);
					levelImage =
						new AnimatedSprite(boardFrameSet, 0, 0);
					}
					catch (IOException ioe)
					{
					System.out.println("unable to load image");
					}
					// Back to play once the new level is set up.
					gameState = 4;
				}
				pendingAction = 0;
			}
		}
	}

	public final void stopGameThread()
	{
		// The run loop leaves its frame loop at its next thread check.
		gameThread = null;
	}

	// ==================== Screen Setup ====================

	private void updateScreenSize()
	{
		screenWidth = getWidth();
		screenHeight = getHeight();
		// A reported height of 144 is taken as 208 for all layout.
		if (screenHeight == 144)
		{
			screenHeight = 208;
		}
	}

	// ==================== Timer and Bonus Calculation ====================

	private void updateGameState()
	{
		// Paused frames leave lastTickMs untouched; the 200 ms cap below limits how much of the
		// pause reaches the clock on resume.
		if (pauseState != 0)
		{
			return;
		}
		// The first frame after a start or load only records the time.
		if (lastTickMs == 0L)
		{
			lastTickMs = System.currentTimeMillis();
			return;
		}
		int deltaMs;
		// Caps a frame's delta at 200 ms, so a 1.5-second stall adds only 200 ms to the clock.
		if ((deltaMs = (int) (System.currentTimeMillis() - lastTickMs)) > 200)
		{
			deltaMs = 200;
		}
		lastTickMs = System.currentTimeMillis();
		elapsedMs += deltaMs;
		timeUpdateDelta += deltaMs;
		// Converts a whole second and keeps the remainder: 1030 ms gives one second with 30 ms
		// carried. One second per frame is enough because a delta never exceeds 200.
		if (timeUpdateDelta > 1000)
		{
			++levelSeconds;
			if (this.levelSeconds == 60)
			{
				levelSeconds = 0;
				++levelMinutes;
			}
			timeUpdateDelta -= 1000;
		}
		// Ninety minutes on one level ends the game; renderFrame shows GAME OVER for state 5 with
		// levelMinutes at 90.
		if (levelMinutes == 90)
		{
			gameState = 5;
			stateEnteredMs = elapsedMs;
		}
		// Point labels blink for about 1.2 seconds after a good move: visible on steps 0 and 2,
		// hidden on 1 and 3, cleared at 4.
		if (this.hintStep < 4 && 300L < elapsedMs - lastHintMs)
		{
			++hintStep;
			lastHintMs = elapsedMs;
			if (hintStep == 4)
			{
				clearHighlights();
			}
		}
		// Only the sprites of the active board size animate.
		if (boardVariant == 0)
		{
			swapCursor.update();
			swapSelected.update();
		}
		else
		{
			slideCursor.update();
			slideSelected.update();
		}
		// Solved check in row-major order: the empty cell is skipped and its position kept, and
		// the first misplaced piece stops the scan.
		boolean isSolved = true;
		int emptyCellCol = 0;
		int emptyCellRow = 0;
		for (int rowIndex = 0; rowIndex < boardSize; rowIndex++)
		{
			for (int colIndex = 0; colIndex < boardSize; colIndex++)
			{
				if (boardState[rowIndex][colIndex] == Byte.MAX_VALUE)
				{
					emptyCellRow = rowIndex;
					emptyCellCol = colIndex;
				}
				else if (boardState[rowIndex][colIndex] != solvedBoard[rowIndex][colIndex])
				{
					isSolved = false;
					break;
				}
			}
			if (!isSolved)
			{
				break;
			}
		}
		// A solved board scores its bonuses and enters the finished banner.
		if (isSolved)
		{
			sumBonus = 0;
			timeBonus = 0;
			moveBonus = 0;
			speedBonus = 0;
			// Bonuses need at least one move, which also keeps the per-move divisions below from
			// dividing by zero.
			if (levelMoves > 0)
			{
				if (boardVariant == 0)
				{
					int levelTotalSeconds;
					// Time tiers for the 5x5 board. Example: 25 seconds without numbering gives
					// (31 - 25) × 1000 + 15000 = 21000. With numbering only the last tier applies,
					// giving (301 - 25) × 10 = 2760, and beyond 300 seconds the bonus is 0.
					if ((levelTotalSeconds = levelMinutes * 60 + levelSeconds) <= 10
							&& !numberingUsed)
					{
						timeBonus = (11 - levelTotalSeconds) * 50000;
					}
					else if (levelTotalSeconds <= 30 && !numberingUsed)
					{
						timeBonus = (31 - levelTotalSeconds) * 1000 + 15000;
					}
					else if (levelTotalSeconds <= 60 && !numberingUsed)
					{
						timeBonus = (61 - levelTotalSeconds) * 250 + 5000;
					}
					else if (levelTotalSeconds <= 180 && !numberingUsed)
					{
						timeBonus = (181 - levelTotalSeconds) * 25 + 1500;
					}
					else if (levelTotalSeconds <= 300)
					{
						timeBonus = (301 - levelTotalSeconds) * 10;
					}
					// Move tiers: 20 moves gives (26 - 20) × 750 + 2000 = 6500; 100 or more moves
					// gives 0.
					if (levelMoves <= 13 && !numberingUsed)
					{
						moveBonus = 20000;
					}
					else if (levelMoves <= 25 && !numberingUsed)
					{
						moveBonus = (26 - levelMoves) * 750 + 2000;
					}
					else if (levelMoves <= 50 && !numberingUsed)
					{
						moveBonus = (51 - levelMoves) * 75 + 500;
					}
					else if (levelMoves < 100)
					{
						moveBonus = (100 - levelMoves) * 10;
					}
					if (!numberingUsed)
					{
						// Adds 50 for each good move of the level when numbering was not used.
						moveBonus += levelGoodMovesInRowTotal * 50;
					}
					if (!numberingUsed)
					{
						// Integer percentage of good moves first, then × 50: 12 good moves out of
						// 20 gives 12 × 100 / 20 = 60, so 3000.
						moveBonus += levelGoodMoves * 100 / levelMoves * 50;
					}
					int avgSeconds;
					// Speed uses whole seconds per move, rounded down: 25 seconds over 20 moves is
					// 1, worth 10000; 14 seconds per move gives 100, and 15 or more gives 0.
					if ((avgSeconds = (levelSeconds + levelMinutes * 60) / levelMoves) <= 1)
					{
						speedBonus = 10000;
					}
					else if (avgSeconds == 2)
					{
						speedBonus = 8000;
					}
					else if (avgSeconds == 3)
					{
						speedBonus = 6000;
					}
					else if (avgSeconds == 4)
					{
						speedBonus = 4000;
					}
					else if (avgSeconds == 5)
					{
						speedBonus = 2000;
					}
					else if (avgSeconds < 15)
					{
						speedBonus = (15 - avgSeconds) * 100;
					}
				}
				else
				{
					// The 4x4 board uses the same tiers with smaller amounts; 25 seconds without
					// numbering gives (31 - 25) × 750 + 8000 = 12500.
					int levelTotalSeconds;
					if ((levelTotalSeconds = levelMinutes * 60 + levelSeconds) <= 10
							&& !numberingUsed)
					{
						timeBonus = (11 - levelTotalSeconds) * 25000;
					}
					else if (levelTotalSeconds <= 30 && !numberingUsed)
					{
						timeBonus = (31 - levelTotalSeconds) * 750 + 8000;
					}
					else if (levelTotalSeconds <= 60 && !numberingUsed)
					{
						timeBonus = (61 - levelTotalSeconds) * 150 + 3000;
					}
					else if (levelTotalSeconds <= 180 && !numberingUsed)
					{
						timeBonus = (181 - levelTotalSeconds) * 20 + 600;
					}
					else if (levelTotalSeconds <= 300)
					{
						timeBonus = (301 - levelTotalSeconds) * 5;
					}
					// For example, 20 moves gives (26 - 20) × 500 + 2000 = 5000.
					if (levelMoves <= 13 && !numberingUsed)
					{
						moveBonus = 10000;
					}
					else if (levelMoves <= 25 && !numberingUsed)
					{
						moveBonus = (26 - levelMoves) * 500 + 2000;
					}
					else if (levelMoves <= 50 && !numberingUsed)
					{
						moveBonus = (51 - levelMoves) * 50 + 500;
					}
					else if (levelMoves < 100)
					{
						moveBonus = (100 - levelMoves) * 5;
					}
					if (!numberingUsed)
					{
						moveBonus += levelGoodMovesInRowTotal * 50;
					}
					if (!numberingUsed)
					{
						moveBonus += levelGoodMoves * 100 / levelMoves * 50;
					}
					int avgSeconds;
					if ((avgSeconds = (levelSeconds + levelMinutes * 60) / levelMoves) <= 1)
					{
						speedBonus = 10000;
					}
					else if (avgSeconds == 2)
					{
						speedBonus = 8000;
					}
					else if (avgSeconds == 3)
					{
						speedBonus = 6000;
					}
					else if (avgSeconds == 4)
					{
						speedBonus = 4000;
					}
					else if (avgSeconds == 5)
					{
						speedBonus = 2000;
					}
					else if (avgSeconds < 15)
					{
						speedBonus = (15 - avgSeconds) * 100;
					}
				}
				// sumBonus stays apart from totalScore until the level's totals are folded in.
				sumBonus = timeBonus + moveBonus + speedBonus;
			}
			// Solved and timed-out games both land in state 5; stateEnteredMs starts the banner's
			// two-second wait.
			gameState = 5;
			stateEnteredMs = elapsedMs;
			// Slide mode puts the missing piece into the empty cell so the whole picture shows.
			if (gameMode == 1)
			{
				boardState[emptyCellRow][emptyCellCol] = solvedBoard[emptyCellRow][emptyCellCol];
			}
		}
	}

	// ==================== Screen Rendering ====================

	private void renderFrame()
	{
		// Clears to the background colour; the board, bars and popups are drawn over it this
		// frame.
		graphics.setColor(62, 59, 51);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// this1 is only an alias for this.
		PuzzleCanvas this1 = this;
		if (this.levelImage != null)
		{
			// Board frame: top strip at boardTop, bottom strip 170 pixels lower, side strips at x
			// 0 and 170 starting at boardTop + 5; pieces start at (5, boardTop + 5).
			int puzzleY = this1.boardTop;
			int cellRenderY = this1.boardTop + 5;
			this1.borderTopBottom.setFrame(0);
			this1.borderTopBottom.draw(this1.graphics, 0, puzzleY);
			puzzleY += 170;
			this1.borderTopBottom.setFrame(1);
			this1.borderTopBottom.draw(this1.graphics, 0, puzzleY);
			puzzleY = cellRenderY;
			this1.borderLeftRight.setFrame(0);
			this1.borderLeftRight.draw(this1.graphics, 0, puzzleY);
			this1.borderLeftRight.setFrame(1);
			this1.borderLeftRight.draw(this1.graphics, 170, puzzleY);
			for (int logicalRow = 0; logicalRow < this1.boardSize; logicalRow++)
			{
				puzzleY = this1.boardTop + 5 + logicalRow * this1.cellPixels;
				for (int logicalCol = 0; logicalCol < this1.boardSize; logicalCol++)
				{
					int puzzleX2 = 5 + logicalCol * this1.cellPixels;
					// The empty slide cell keeps the background colour.
					if (this1.boardState[logicalRow][logicalCol] != Byte.MAX_VALUE)
					{
						this1.levelImage.setFrame(this1.boardState[logicalRow][logicalCol]);
						this1.levelImage.draw(this1.graphics, puzzleX2, puzzleY);
					}
					// Cell overlays are drawn only while playing.
					if (this1.gameState == 4)
					{
						// At most one overlay per cell, in priority order: cursor, then selected
						// piece, then misplaced marker.
						if (this1.boardVariant == 0)
						{
							if (logicalCol == this1.cursorCol && logicalRow == this1.cursorRow)
							{
								this1.swapCursor.draw(this1.graphics, puzzleX2, puzzleY);
							}
							else if (logicalCol == this1.selectedCol
									&& logicalRow == this1.selectedRow)
							{
								this1.swapSelected.draw(this1.graphics, puzzleX2, puzzleY);
							}
							else if (this1.boardState[logicalRow][logicalCol] != this1.solvedBoard[logicalRow][logicalCol])
							{
								this1.swapMisplaced.draw(this1.graphics, puzzleX2, puzzleY);
							}
						}
						else if (logicalCol == this1.cursorCol && logicalRow == this1.cursorRow)
						{
							this1.slideCursor.draw(this1.graphics, puzzleX2, puzzleY);
						}
						else if (logicalCol == this1.selectedCol
								&& logicalRow == this1.selectedRow)
						{
							this1.slideSelected.draw(this1.graphics, puzzleX2, puzzleY);
						}
						else if (this1.boardState[logicalRow][logicalCol] != this1.solvedBoard[logicalRow][logicalCol])
						{
							this1.slideMisplaced.draw(this1.graphics, puzzleX2, puzzleY);
						}
						// Numbers are 1-based, so piece 0 shows "1"; a light box sized to the text
						// sits behind it.
						if (this1.numberingEnabled && this1.boardState[logicalRow][logicalCol] != Byte.MAX_VALUE)
						{
							int numberWidth = this1.defaultFont
									.measureString(Integer
											.toString(this1.boardState[logicalRow][logicalCol] + 1));
							this1.graphics.setColor(254, 238, 212);
							this1.graphics.fillRect(puzzleX2 + 1, puzzleY + 1, numberWidth + 1,
									this1.defaultFont.lineHeight);
							this1.numberFont.drawNumber(this1.graphics,
									this1.boardState[logicalRow][logicalCol] + 1,
									puzzleX2 + 2, puzzleY + 2);
						}
						// Point label centred in its cell and drawn only on even hintStep values,
						// so it blinks.
						if (this1.cellPoints[logicalRow][logicalCol] != 0)
						{
							int scoreWidth = this1.defaultFont
									.measureString(Integer
											.toString(this1.cellPoints[logicalRow][logicalCol]));
							int scoreX = puzzleX2 + (this1.cellPixels - scoreWidth) / 2;
							int scoreY = puzzleY
									+ (this1.cellPixels - this1.numberFont.lineHeight) / 2;
							if (this1.hintStep % 2 == 0)
							{
								this1.graphics.setColor(41, 79, 115);
								this1.graphics.fillRect(scoreX - 2, scoreY - 2, scoreWidth + 3,
										this1.defaultFont.lineHeight + 2);
								this1.scoreFont
										.drawNumber(this1.graphics, this1.cellPoints[logicalRow][logicalCol],
												scoreX, scoreY);
							}
						}
					}
				}
			}
		}
		// Bottom bar tiled in 10-pixel steps across the width.
		this1.statusBar.setFrame(0);
		for (int barX = 0; barX < this1.screenWidth; barX += 10)
		{
			this1.statusBar.draw(this1.graphics, barX, this1.screenHeight - 13);
		}
		// Soft key labels follow the branches of keyPressed: result screens take only the right
		// key, name entry shows the case toggle and then OK once the name has three characters,
		// and play shows Main Menu/Pause, Main Menu/Resume, No/Yes or Skip/OK depending on
		// pauseState.
		if (this1.gameState == 6 || this1.gameState == 10 || this1.gameState == 9)
		{
			this1.defaultFont.drawStringRightAligned(this1.graphics, "OK", this1.screenWidth - 5,
					this1.screenHeight - this1.defaultFont.lineHeight);
		}
		else if (this1.gameState == 7)
		{
			if (this1.currentLevel == 1)
			{
				this1.defaultFont.drawStringRightAligned(this1.graphics, "OK", this1.screenWidth - 5,
						this1.screenHeight - this1.defaultFont.lineHeight);
			}
			else
			{
				this1.defaultFont.drawStringRightAligned(this1.graphics, "Next Level",
						this1.screenWidth - 5, this1.screenHeight - this1.defaultFont.lineHeight);
			}
		}
		else if (this1.gameState == 8)
		{
			if (this1.lowerCaseMode)
			{
				this1.defaultFont.drawString(this1.graphics, "abc", 5,
						this1.screenHeight - this1.defaultFont.lineHeight);
			}
			else
			{
				this1.defaultFont.drawString(this1.graphics, "ABC", 5,
						this1.screenHeight - this1.defaultFont.lineHeight);
			}
			if (this1.playerName.length() >= 3)
			{
				this1.defaultFont.drawStringRightAligned(this1.graphics, "OK", this1.screenWidth - 5,
						this1.screenHeight - this1.defaultFont.lineHeight);
			}
		}
		else if (this1.gameState == 5 || this1.gameState == 3)
		{
		}
		else if (this1.pauseState == 1 || this1.pauseState == 0)
		{
			this1.defaultFont.drawString(this1.graphics, "Main Menu", 5,
					this1.screenHeight - this1.defaultFont.lineHeight);
		}
		else if (this1.pauseState == 4)
		{
			this1.defaultFont.drawString(this1.graphics, "Skip", 5,
					this1.screenHeight - this1.defaultFont.lineHeight);
		}
		else
		{
			this1.defaultFont.drawString(this1.graphics, "No", 5,
					this1.screenHeight - this1.defaultFont.lineHeight);
		}
		if (this1.gameState == 6 || this1.gameState == 10 || this1.gameState == 9
				|| this1.gameState == 7)
		{
		}
		else if (this1.gameState == 8)
		{
		}
		else if (this1.gameState == 5 || this1.gameState == 3)
		{
		}
		else if (this1.pauseState == 0)
		{
			this1.defaultFont.drawStringRightAligned(this1.graphics, "Pause", this1.screenWidth - 5,
					this1.screenHeight - this1.defaultFont.lineHeight);
		}
		else if (this1.pauseState == 1)
		{
			this1.defaultFont.drawStringRightAligned(this1.graphics, "Resume", this1.screenWidth - 5,
					this1.screenHeight - this1.defaultFont.lineHeight);
		}
		else if (this1.pauseState == 4)
		{
			this1.defaultFont.drawStringRightAligned(this1.graphics, "OK", this1.screenWidth - 5,
					this1.screenHeight - this1.defaultFont.lineHeight);
		}
		else
		{
			this1.defaultFont.drawStringRightAligned(this1.graphics, "Yes", this1.screenWidth - 5,
					this1.screenHeight - this1.defaultFont.lineHeight);
		}
		// Help overlay: page text in a window stacked from 8-pixel pieces.
		if (this1.pauseState == 4)
		{
			String helpText = "";
			switch (this1.helpPage)
			{
			case 1:
				helpText = "Welcome to Pix Master! The objective is to restore the original picture by reassembling the pieces. The faster you finish the puzzle and with fewer steps the more score you will get.";
				break;
			case 2:
				helpText = "To play the game in swap mode, move the cursor on top of the first piece and press the joystick. Then move the cursor to another piece, press the joystick and the pieces will swap places.";
				break;
			case 3:
				helpText = "To play the game in slide mode, move the cursor on top of a piece, then press the joystick to move the piece or pieces to an empty space.";
				break;
			case 4:
				helpText = "The numbering setting can be turned on and off by pressing the 0 key. Numbering can help with solving the puzzles, but will also lower the score.";
				break;
			case 5:
				helpText = "Your highscore is submitable to the online 'Hall of Fame' where you can compete against other Pix Master players around the world! So, don't forget to submit you highscores!";
				break;
			case 6:
				helpText = "This is the DEMO version with only one level. The full version has 10 beautiful Winter theme pictures with even more challanges.";
			}
			// Window height in 8-pixel rows: a 208-pixel screen gives (208 - 52) / 8 = 19 rows,
			// drawn as a top piece, 17 middles and a bottom piece.
			int visibleRows = (this1.screenHeight - 52) / 8;
			int windowOuterWidth = 170;
			int windowX = (this1.screenWidth - windowOuterWidth) / 2;
			// Centres the window below the 13-pixel top bar: (208 - (152 + 26)) / 2 + 13 = 28 on
			// that screen.
			int windowY = 13
					+ (this1.screenHeight - ((visibleRows << 3) + 24 + 2)) / 2;
			this1.windowFrame.setFrame(0);
			this1.windowFrame.draw(this1.graphics, windowX, windowY);
			this1.windowFrame.setFrame(1);
			for (int rowIdx = 0; rowIdx < visibleRows - 2; rowIdx++)
			{
				windowY += 8;
				this1.windowFrame.draw(this1.graphics, windowX, windowY);
			}
			windowY += 8;
			this1.windowFrame.setFrame(2);
			this1.windowFrame.draw(this1.graphics, windowX, windowY);
			// Text is inset by one line height from the window's left edge and wraps at the
			// screen's right edge.
			int textX = windowX + this1.defaultFont.lineHeight;
			int textY = 13
					+ (this1.screenHeight - ((visibleRows << 3) + 24 + 2)) / 2
					+ this1.defaultFont.lineHeight;
			int textWidth = this1.screenWidth - (textX);
			this1.defaultFont.drawWrappedString(this1.graphics, helpText, textX, textY, textWidth);
		}
		else if (this1.pauseState != 0 || this1.gameState == 5 || this1.gameState == 3)
		{
			// Message balloon over the middle of the board for the finished, loading and pause
			// states.
			int balloonX = 2;
			int balloonY = this1.boardTop + 75;
			this1.msgBalloon.draw(this1.graphics, balloonX, balloonY);
			String balloonMsg = "";
			if (this1.gameState == 5)
			{
				// levelMinutes reaches 90 only through the time limit, so it marks a lost game.
				if (this1.levelMinutes == 90)
				{
					balloonMsg = "GAME OVER!";
				}
				else if (this1.currentLevel == 1)
				{
					balloonMsg = "DEMO FINISHED!";
				}
				else
				{
					balloonMsg = "LEVEL FINISHED!";
				}
			}
			else if (this1.gameState == 3)
			{
				balloonMsg = "LOADING...";
			}
			else if (this1.pauseState == 1)
			{
				balloonMsg = "PAUSED";
			}
			else if (pauseState == 2)
			{
				balloonMsg = "ARE YOU SURE?";
			}
			else if (pauseState == 3)
			{
				balloonMsg = "SAVE GAME?";
			}
			int msgWidth = this1.defaultFont.measureString(balloonMsg);
			int msgX = balloonX + (170 - msgWidth) / 2;
			int msgY = balloonY + (24 - this1.defaultFont.lineHeight) / 2;
			this1.defaultFont.drawString(this1.graphics, balloonMsg, msgX, msgY);
		}
		// Top bar tiled the same way with the other frame.
		this1.statusBar.setFrame(1);
		for (int barX = 0; barX < this1.screenWidth; barX += 10)
		{
			this1.statusBar.draw(this1.graphics, barX, 0);
		}
		this1.iconLeft.draw(this1.graphics, 2, 1);
		// Moves of this level sit next to the left icon; the total score is centred and the level
		// time drawn at x 140.
		this1.defaultFont.drawNumber(this1.graphics, this1.levelMoves, 13 + 2, (13 - this1.defaultFont.lineHeight) / 2);
		String scoreString = Integer.toString(this1.totalScore);
		int scoreDrawX = (this1.screenWidth - this1.defaultFont.measureString(scoreString)) / 2;
		this1.defaultFont.drawString(this1.graphics, scoreString, scoreDrawX,
				(13 - this1.defaultFont.lineHeight) / 2);
		// Two-digit padding: 7 minutes writes "07", 12 writes "12".
		if (this1.levelMinutes < 10)
		{
			this1.timeText.setCharAt(0, '0');
			this1.timeText.setCharAt(1, Integer.toString(this1.levelMinutes).charAt(0));
		}
		else
		{
			this1.timeText.setCharAt(0, Integer.toString(this1.levelMinutes).charAt(0));
			this1.timeText.setCharAt(1, Integer.toString(this1.levelMinutes).charAt(1));
		}
		if (this1.levelSeconds < 10)
		{
			this1.timeText.setCharAt(3, '0');
			this1.timeText.setCharAt(4, Integer.toString(this1.levelSeconds).charAt(0));
		}
		else
		{
			this1.timeText.setCharAt(3, Integer.toString(this1.levelSeconds).charAt(0));
			this1.timeText.setCharAt(4, Integer.toString(this1.levelSeconds).charAt(1));
		}
		this1.iconRight.draw(this1.graphics, 129, 1);
		this1.defaultFont.drawString(this1.graphics, this1.timeText.toString(), 140,
				(13 - this1.defaultFont.lineHeight) / 2);
		// Bonus popup, 80 pixels tall from a top piece, 8 middles and a bottom piece. TOTAL SCORE
		// adds sumBonus itself because it is not yet part of totalScore.
		if (this.gameState == 6)
		{
			int popupWidth = 170;
			int popupHeight = 80;
			int popupX = (screenWidth - popupWidth) / 2;
			int popupY = (this1.screenHeight - popupHeight) / 2;
			this1.windowFrame.setFrame(0);
			this1.windowFrame.draw(this1.graphics, popupX, popupY);
			this1.windowFrame.setFrame(1);
			for (int rowIdx = 0; rowIdx < 8; rowIdx++)
			{
				popupY += 8;
				this1.windowFrame.draw(this1.graphics, popupX, popupY);
			}
			popupY += 8;
			this1.windowFrame.setFrame(2);
			this1.windowFrame.draw(this1.graphics, popupX, popupY);
			int contentX = popupX + this1.defaultFont.lineHeight;
			// Rows start one line height inside the window; numbers are right-aligned two line
			// heights inside the right edge.
			int contentY = (this1.screenHeight - popupHeight) / 2 + this1.defaultFont.lineHeight;
			this1.defaultFont.drawString(this1.graphics, "TIME BONUS", contentX, contentY);
			this1.defaultFont.drawNumberRightAligned(this1.graphics, this1.timeBonus,
					contentX + popupWidth - (this1.defaultFont.lineHeight << 1),
					contentY);
			contentY += this1.defaultFont.lineHeight;
			this1.defaultFont.drawString(this1.graphics, "MOVE BONUS", contentX, contentY);
			this1.defaultFont.drawNumberRightAligned(this1.graphics, this1.moveBonus,
					contentX + popupWidth - (this1.defaultFont.lineHeight << 1),
					contentY);
			contentY += this1.defaultFont.lineHeight;
			this1.defaultFont.drawString(this1.graphics, "SPEED BONUS", contentX, contentY);
			this1.defaultFont.drawNumberRightAligned(this1.graphics, this1.speedBonus,
					contentX + popupWidth - (this1.defaultFont.lineHeight << 1),
					contentY);
			contentY += this1.defaultFont.lineHeight;
			this1.defaultFont.drawString(this1.graphics, "-------------------------", contentX,
					contentY);
			contentY += this1.defaultFont.lineHeight;
			this1.defaultFont.drawString(this1.graphics, "SUM BONUS POINTS", contentX, contentY);
			this1.defaultFont.drawNumberRightAligned(this1.graphics, this1.sumBonus,
					contentX + popupWidth - (this1.defaultFont.lineHeight << 1),
					contentY);
			contentY += this1.defaultFont.lineHeight;
			this1.defaultFont.drawString(this1.graphics, "TOTAL SCORE", contentX, contentY);
			this1.defaultFont.drawNumberRightAligned(this1.graphics, this1.totalScore + this1.sumBonus,
					contentX + popupWidth - (this1.defaultFont.lineHeight << 1),
					contentY);
		}
		else if (gameState == 9)
		{
			int popupWidth = 170;
			int popupHeight = 56;
			int popupX = (screenWidth - popupWidth) / 2;
			int popupY = (this1.screenHeight - popupHeight) / 2;
			this1.windowFrame.setFrame(0);
			this1.windowFrame.draw(this1.graphics, popupX, popupY);
			this1.windowFrame.setFrame(1);
			for (int rowIdx = 0; rowIdx < 5; rowIdx++)
			{
				popupY += 8;
				this1.windowFrame.draw(this1.graphics, popupX, popupY);
			}
			popupY += 8;
			this1.windowFrame.setFrame(2);
			this1.windowFrame.draw(this1.graphics, popupX, popupY);
			// Hours by repeated subtraction of 60: 135 minutes gives 2 hours and 15 minutes.
			int hoursRemaining = 0;
			int minutesRemaining;
			for (minutesRemaining = this1.totalMinutes; minutesRemaining >= 60; minutesRemaining -= 60)
			{
				++hoursRemaining;
			}
			if (hoursRemaining < 10)
			{
				this1.totalTimeText.setCharAt(0, '0');
				this1.totalTimeText.setCharAt(1, Integer.toString(hoursRemaining).charAt(0));
			}
			else
			{
				this1.totalTimeText.setCharAt(0, Integer.toString(hoursRemaining).charAt(0));
				this1.totalTimeText.setCharAt(1, Integer.toString(hoursRemaining).charAt(1));
			}
			if (minutesRemaining < 10)
			{
				this1.totalTimeText.setCharAt(3, '0');
				this1.totalTimeText.setCharAt(4, Integer.toString(minutesRemaining).charAt(0));
			}
			else
			{
				this1.totalTimeText.setCharAt(3, Integer.toString(minutesRemaining).charAt(0));
				this1.totalTimeText.setCharAt(4, Integer.toString(minutesRemaining).charAt(1));
			}
			if (this1.totalSeconds < 10)
			{
				this1.totalTimeText.setCharAt(6, '0');
				this1.totalTimeText.setCharAt(7, Integer.toString(this1.totalSeconds).charAt(0));
			}
			else
			{
				this1.totalTimeText.setCharAt(6, Integer.toString(this1.totalSeconds).charAt(0));
				this1.totalTimeText.setCharAt(7, Integer.toString(this1.totalSeconds).charAt(1));
			}
			int contentX = popupX + this1.defaultFont.lineHeight;
			int contentY = (this1.screenHeight - popupHeight) / 2 + this1.defaultFont.lineHeight;
			this1.defaultFont.drawString(this1.graphics, "TOTAL TIME", contentX, contentY);
			this1.defaultFont.drawStringRightAligned(this1.graphics, this1.totalTimeText.toString(),
					contentX + popupWidth - (this1.defaultFont.lineHeight << 1),
					contentY);
			contentY += this1.defaultFont.lineHeight + this1.defaultFont.lineHeight / 2;
			defaultFont.drawString(graphics, "TOTAL MOVES", contentX, contentY);
			this.defaultFont.drawNumberRightAligned(this1.graphics, this1.totalMoves,
					contentX + popupWidth - (this1.defaultFont.lineHeight << 1),
					contentY);
			contentY += this1.defaultFont.lineHeight + this1.defaultFont.lineHeight / 2;
			defaultFont.drawString(graphics, "TOTAL SCORE", contentX, contentY);
			defaultFont.drawNumberRightAligned(graphics, totalScore,
					contentX + popupWidth - (defaultFont.lineHeight << 1),
					contentY);
		}
		else if (this.gameState == 8)
		{
			// Caret blink phase advances every 300 ms.
			if (300L < System.currentTimeMillis() - this1.lastBlinkMs)
			{
				++this1.blinkCounter;
				this1.lastBlinkMs = System.currentTimeMillis();
			}
			int popupWidth = 170;
			int popupHeight = 56;
			int popupX = (this1.screenWidth - popupWidth) / 2;
			int popupY = (screenHeight - popupHeight) / 2;
			this1.windowFrame.setFrame(0);
			this1.windowFrame.draw(this1.graphics, popupX, popupY);
			this1.windowFrame.setFrame(1);
			for (int rowIdx = 0; rowIdx < 5; rowIdx++)
			{
				popupY += 8;
				this1.windowFrame.draw(this1.graphics, popupX, popupY);
			}
			popupY += 8;
			this1.windowFrame.setFrame(2);
			this1.windowFrame.draw(this1.graphics, popupX, popupY);
			int contentX = popupX + this1.defaultFont.lineHeight;
			int contentY = (screenHeight - popupHeight) / 2 + this1.defaultFont.lineHeight;
			this1.defaultFont.drawString(this1.graphics, "NEW HIGHSCORE", contentX, contentY);
			this1.defaultFont.drawNumberRightAligned(this1.graphics, this1.totalScore,
					contentX + popupWidth - (this1.defaultFont.lineHeight << 1),
					contentY);
			this1.defaultFont.drawString(this1.graphics, "Enter your name:", contentX,
					contentY += this1.defaultFont.lineHeight + this1.defaultFont.lineHeight);
			this1.defaultFont.drawString(this1.graphics, this1.playerName.toString(), contentX,
					contentY += this1.defaultFont.lineHeight);
			// No caret while a multi-tap letter is still open.
			if (this1.blinkCounter % 2 == 0 && this1.keyPressCount == 0)
			{
				this1.defaultFont.drawChar(this1.graphics, '|',
						contentX + this1.defaultFont.measureString(this1.playerName.toString()),
						contentY);
			}
		}
		else if (this.gameState == 10)
		{
			int popupWidth = 170;
			// 152 pixels, so 152 / 8 - 2 = 17 middle pieces.
			int popupHeight = 8 + 24 + 120;
			int popupX = (this1.screenWidth - popupWidth) / 2;
			int popupY = (screenHeight - popupHeight) / 2;
			this1.windowFrame.setFrame(0);
			this1.windowFrame.draw(this1.graphics, popupX, popupY);
			this1.windowFrame.setFrame(1);
			for (int rowIdx = 0; rowIdx < popupHeight / 8 - 2; rowIdx++)
			{
				popupY += 8;
				this1.windowFrame.draw(this1.graphics, popupX, popupY);
			}
			popupY += 8;
			this1.windowFrame.setFrame(2);
			this1.windowFrame.draw(this1.graphics, popupX, popupY);
			int contentX = (this1.screenWidth
					- this1.defaultFont.measureString("THANK YOU FOR")) / 2;
			int contentY = (screenHeight - popupHeight) / 2 + 8;
			this1.defaultFont.drawString(this1.graphics, "THANK YOU FOR", contentX,
					contentY);
			contentX = (screenWidth - this1.defaultFont.measureString("PLAYING THE DEMO!")) / 2;
			contentY += 16;
			this1.defaultFont.drawString(this1.graphics, "PLAYING THE DEMO!", contentX,
					contentY);
			contentX = (this1.screenWidth
					- this1.defaultFont.measureString("THE FULL GAME CONTAINS")) / 2;
			contentY += 16;
			this1.defaultFont.drawString(this1.graphics, "THE FULL GAME CONTAINS", contentX,
					contentY);
			contentX = (this1.screenWidth - this1.defaultFont.measureString("10 LEVELS!")) / 2;
			contentY += 16;
			this1.defaultFont.drawString(this1.graphics, "10 LEVELS!", contentX,
					contentY);
			contentX = (this1.screenWidth
					- this1.defaultFont.measureString("GET THE FULL GAME FROM")) / 2;
			contentY += 16;
			this1.defaultFont.drawString(this1.graphics, "GET THE FULL GAME FROM", contentX,
					contentY);
			contentX = (this1.screenWidth
					- this1.defaultFont.measureString("NORTHWIND STUDIO")) / 2;
			contentY += 16;
			this1.defaultFont.drawString(this1.graphics, "NORTHWIND STUDIO", contentX,
					contentY);
			contentX = (this1.screenWidth
					- this1.defaultFont.measureString("www.northwindstudio.example")) / 2;
			contentY += 16;
			this1.defaultFont.drawString(this1.graphics, "www.northwindstudio.example",
					contentX, contentY);
			contentX = (this1.screenWidth - this1.defaultFont.measureString("OR")) / 2;
			contentY += 16;
			this1.defaultFont.drawString(this1.graphics, "OR", contentX, contentY);
			contentX = (this1.screenWidth
					- this1.defaultFont.measureString("wap.northwindstudio.example")) / 2;
			contentY += 16;
			this1.defaultFont.drawString(this1.graphics, "wap.northwindstudio.example",
					contentX, contentY);
		}
		flushGraphics();
	}

	// ==================== Board Helpers ====================

	private synchronized void queueTransition(byte action, byte arg1, byte arg2)
	{
		// Arms a ten-frame countdown and stores the action for the run loop. keyPressed drops keys
		// in both resulting screens, so no second action can be queued before this one runs.
		transitionTimer = 10;
		// Next level (3) shows the loading banner over the board via gameState 3; the others
		// switch to the loading menu screen 9, whose draw lowers the timer.
		if (action == 3)
		{
			gameState = 3;
		}
		else
		{
			menuId = 9;
		}
		pendingAction = action;
		pendingArg1 = arg1;
		pendingArg2 = arg2;
	}

	private void startGame(byte mode)
	{
		// Centres the board: a 208-pixel screen gives 13 + (208 - 201) / 2 = 16.
		boardTop = 13 + (screenHeight - 201) / 2;
		clearHighlights();
		// lastTickMs 0 makes the first update only record the time.
		lastTickMs = 0L;
		pauseState = 0;
		gameMode = mode;
		// Restores the swap save from the midlet's fields, mirroring what saveGameState stores.
		if (mode == 0)
		{
			for (int rowIdx = 0; rowIdx < 5; rowIdx++)
			{
				for (int colIdx = 0; colIdx < 5; colIdx++)
				{
					boardState[rowIdx][colIdx] = midlet.saveSwapGameBoardState[rowIdx][colIdx];
				}
			}
			cursorCol = midlet.saveSwapGameBoardCellSelectCol;
			cursorRow = midlet.saveSwapGameBoardCellSelectRow;
			selectedCol = midlet.saveSwapGameBoardCellSelectedCol;
			selectedRow = midlet.saveSwapGameBoardCellSelectedRow;
			emptyCol = midlet.saveSwapGameBoardCellEmptyCol;
			emptyRow = midlet.saveSwapGameBoardCellEmptyRow;
			boardVariant = midlet.saveSwapGameBoardMatrixSize;
			cellSelected = midlet.saveSwapCellSelected;
			// cellScored is restored only for swap games because only swap scoring reads it.
			for (int rowIdx = 0; rowIdx < 5; rowIdx++)
			{
				for (int colIdx = 0; colIdx < 5; colIdx++)
				{
					cellScored[rowIdx][colIdx] = midlet.saveSwapGameBoardCellScored[rowIdx][colIdx];
				}
			}
			currentLevel = midlet.saveSwapCurrentLevel;
			totalScore = midlet.saveSwapPlayerScore;
			totalMoves = midlet.saveSwapPlayerGameMovesTotal;
			totalGoodMoves = midlet.saveSwapPlayerGameGoodMovesTotal;
			goodMovesInRow = midlet.saveSwapPlayerGameGoodMovesInRow;
			goodMovesInRowTotal = midlet.saveSwapPlayerGameGoodMovesInRowTotal;
			totalBadMoves = midlet.saveSwapPlayerGameBadMovesTotal;
			totalMinutes = midlet.saveSwapPlayerGameTimeMinutes;
			totalSeconds = midlet.saveSwapPlayerGameTimeSeconds;
			numberingUsed = midlet.saveSwapPlayerNumberingWasEnabled;
			levelMoves = midlet.saveSwapPlayerMovesTotal;
			levelGoodMoves = midlet.saveSwapPlayerGoodMovesTotal;
			levelGoodMovesInRow = midlet.saveSwapPlayerGoodMovesInRow;
			levelGoodMovesInRowTotal = midlet.saveSwapPlayerGoodMovesInRowTotal;
			levelBadMoves = midlet.saveSwapPlayerBadMovesTotal;
			levelMinutes = midlet.saveSwapPlayerTimeMinutes;
			levelSeconds = midlet.saveSwapPlayerTimeSeconds;
			timeUpdateDelta = midlet.saveSwapPlayerTimeUpdateDelta;
		}
		else if (mode == 1)
		{
			for (int rowIdx = 0; rowIdx < 5; rowIdx++)
			{
				for (int colIdx = 0; colIdx < 5; colIdx++)
				{
					boardState[rowIdx][colIdx] = midlet.saveSlideGameBoardState[rowIdx][colIdx];
				}
			}
			cursorCol = midlet.saveSlideGameBoardCellSelectCol;
			cursorRow = midlet.saveSlideGameBoardCellSelectRow;
			selectedCol = midlet.saveSlideGameBoardCellSelectedCol;
			selectedRow = midlet.saveSlideGameBoardCellSelectedRow;
			emptyCol = midlet.saveSlideGameBoardCellEmptyCol;
			emptyRow = midlet.saveSlideGameBoardCellEmptyRow;
			boardVariant = midlet.saveSlideGameBoardMatrixSize;
			cellSelected = midlet.saveSlideCellSelected;
			currentLevel = midlet.saveSlideCurrentLevel;
			totalScore = midlet.saveSlidePlayerScore;
			totalMoves = midlet.saveSlidePlayerGameMovesTotal;
			totalGoodMoves = midlet.saveSlidePlayerGameGoodMovesTotal;
			goodMovesInRow = midlet.saveSlidePlayerGameGoodMovesInRow;
			goodMovesInRowTotal = midlet.saveSlidePlayerGameGoodMovesInRowTotal;
			totalBadMoves = midlet.saveSlidePlayerGameBadMovesTotal;
			totalMinutes = midlet.saveSlidePlayerGameTimeMinutes;
			totalSeconds = midlet.saveSlidePlayerGameTimeSeconds;
			numberingUsed = midlet.saveSlidePlayerNumberingWasEnabled;
			levelMoves = midlet.saveSlidePlayerMovesTotal;
			levelGoodMoves = midlet.saveSlidePlayerGoodMovesTotal;
			levelGoodMovesInRow = midlet.saveSlidePlayerGoodMovesInRow;
			levelGoodMovesInRowTotal = midlet.saveSlidePlayerGoodMovesInRowTotal;
			levelBadMoves = midlet.saveSlidePlayerBadMovesTotal;
			levelMinutes = midlet.saveSlidePlayerTimeMinutes;
			levelSeconds = midlet.saveSlidePlayerTimeSeconds;
			timeUpdateDelta = midlet.saveSlidePlayerTimeUpdateDelta;
		}
		// Same board size mapping as startNewGame.
		if (boardVariant == 0)
		{
			boardSize = 5;
			cellPixels = 33;
		}
		else
		{
			boardSize = 4;
			cellPixels = 41;
		}
		// The target layout is not saved, so it is rebuilt from the board size.
		byte solvedValue = 0;
		for (int rowIdx = 0; rowIdx < this.boardSize; rowIdx++)
		{
			for (int colIdx = 0; colIdx < this.boardSize; colIdx++)
			{
				solvedBoard[rowIdx][colIdx] = solvedValue;
				++solvedValue;
			}
		}
		String imageFile;
		switch (currentLevel)
		{
		case 2:
			imageFile = "/p02.png";
			break;
		case 3:
			imageFile = "/p03.png";
			break;
		case 4:
			imageFile = "/p04.png";
			break;
		case 5:
			imageFile = "/p05.png";
			break;
		case 6:
			imageFile = "/p06.png";
			break;
		case 7:
			imageFile = "/p07.png";
			break;
		case 8:
			imageFile = "/p08.png";
			break;
		case 9:
			imageFile = "/p09.png";
			break;
		case 10:
			imageFile = "/p10.png";
			break;
		default:
			imageFile = "/p01.png";
		}
		if (levelImage != null)
		{
			levelImage.release();
			levelImage = null;
		}
		try
		{
			synchronized (this)
			{
				wait(50L);
			}
		}
		catch (InterruptedException ie)
		{
		}
		try
		{
		FrameSet frameSet = new FrameSet(1);
		Image image =
			Image.createImage(imageFile);
		Image[] imageArray =
			FrameSet.splitImage(
				image,
				0,
				0,
				boardSize,
				boardSize,
				cellPixels,
				cellPixels);
		frameSet.addFrame(imageArray, 0);
		levelImage = new AnimatedSprite(frameSet, 0, 0);
		}
		catch (IOException ioe)
		{
		System.out.println("unable to load image");
		}
		// Playing again; menuId 0 lifts the key block set by the loading screen.
		gameState = 4;
		menuId = 0;
	}

	private void saveGameState()
	{
		// Copies everything startGame restores into the midlet's swap fields, marks that save
		// valid and asks the midlet to store it.
		if (gameMode == 0)
		{
			midlet.saveSwapValid = true;
			for (int rowIdx = 0; rowIdx < 5; rowIdx++)
			{
				for (int colIdx = 0; colIdx < 5; colIdx++)
				{
					midlet.saveSwapGameBoardState[rowIdx][colIdx] = boardState[rowIdx][colIdx];
				}
			}
			midlet.saveSwapGameBoardCellSelectCol = cursorCol;
			midlet.saveSwapGameBoardCellSelectRow = cursorRow;
			midlet.saveSwapGameBoardCellSelectedCol = selectedCol;
			midlet.saveSwapGameBoardCellSelectedRow = selectedRow;
			midlet.saveSwapGameBoardCellEmptyCol = emptyCol;
			midlet.saveSwapGameBoardCellEmptyRow = emptyRow;
			midlet.saveSwapGameBoardMatrixSize = boardVariant;
			midlet.saveSwapCellSelected = cellSelected;
			for (int rowIdx = 0; rowIdx < 5; rowIdx++)
			{
				for (int colIdx = 0; colIdx < 5; colIdx++)
				{
					midlet.saveSwapGameBoardCellScored[rowIdx][colIdx] = cellScored[rowIdx][colIdx];
				}
			}
			midlet.saveSwapCurrentLevel = currentLevel;
			midlet.saveSwapPlayerScore = totalScore;
			midlet.saveSwapPlayerGameMovesTotal = totalMoves;
			midlet.saveSwapPlayerGameGoodMovesTotal = totalGoodMoves;
			midlet.saveSwapPlayerGameGoodMovesInRow = goodMovesInRow;
			midlet.saveSwapPlayerGameGoodMovesInRowTotal = goodMovesInRowTotal;
			midlet.saveSwapPlayerGameBadMovesTotal = totalBadMoves;
			midlet.saveSwapPlayerGameTimeMinutes = totalMinutes;
			midlet.saveSwapPlayerGameTimeSeconds = totalSeconds;
			midlet.saveSwapPlayerNumberingWasEnabled = numberingUsed;
			midlet.saveSwapPlayerMovesTotal = levelMoves;
			midlet.saveSwapPlayerGoodMovesTotal = levelGoodMoves;
			midlet.saveSwapPlayerGoodMovesInRow = levelGoodMovesInRow;
			midlet.saveSwapPlayerGoodMovesInRowTotal = levelGoodMovesInRowTotal;
			midlet.saveSwapPlayerBadMovesTotal = levelBadMoves;
			midlet.saveSwapPlayerTimeMinutes = levelMinutes;
			midlet.saveSwapPlayerTimeSeconds = levelSeconds;
			midlet.saveSwapPlayerTimeUpdateDelta = timeUpdateDelta;
			midlet.saveSwapGame();
		}
		else if (gameMode == 1)
		{
			// Slide save: the same fields without cellScored.
			midlet.saveSlideValid = true;
			for (int rowIdx = 0; rowIdx < 5; rowIdx++)
			{
				for (int colIdx = 0; colIdx < 5; colIdx++)
				{
					midlet.saveSlideGameBoardState[rowIdx][colIdx] = boardState[rowIdx][colIdx];
				}
			}
			midlet.saveSlideGameBoardCellSelectCol = cursorCol;
			midlet.saveSlideGameBoardCellSelectRow = cursorRow;
			midlet.saveSlideGameBoardCellSelectedCol = selectedCol;
			midlet.saveSlideGameBoardCellSelectedRow = selectedRow;
			midlet.saveSlideGameBoardCellEmptyCol = emptyCol;
			midlet.saveSlideGameBoardCellEmptyRow = emptyRow;
			midlet.saveSlideGameBoardMatrixSize = boardVariant;
			midlet.saveSlideCellSelected = cellSelected;
			midlet.saveSlideCurrentLevel = currentLevel;
			midlet.saveSlidePlayerScore = totalScore;
			midlet.saveSlidePlayerGameMovesTotal = totalMoves;
			midlet.saveSlidePlayerGameGoodMovesTotal = totalGoodMoves;
			midlet.saveSlidePlayerGameGoodMovesInRow = goodMovesInRow;
			midlet.saveSlidePlayerGameGoodMovesInRowTotal = goodMovesInRowTotal;
			midlet.saveSlidePlayerGameBadMovesTotal = totalBadMoves;
			midlet.saveSlidePlayerGameTimeMinutes = totalMinutes;
			midlet.saveSlidePlayerGameTimeSeconds = totalSeconds;
			midlet.saveSlidePlayerNumberingWasEnabled = numberingUsed;
			midlet.saveSlidePlayerMovesTotal = levelMoves;
			midlet.saveSlidePlayerGoodMovesTotal = levelGoodMoves;
			midlet.saveSlidePlayerGoodMovesInRow = levelGoodMovesInRow;
			midlet.saveSlidePlayerGoodMovesInRowTotal = levelGoodMovesInRowTotal;
			midlet.saveSlidePlayerBadMovesTotal = levelBadMoves;
			midlet.saveSlidePlayerTimeMinutes = levelMinutes;
			midlet.saveSlidePlayerTimeSeconds = levelSeconds;
			midlet.saveSlidePlayerTimeUpdateDelta = timeUpdateDelta;
			midlet.saveSlideGame();
		}
	}

	private void startNewGame(byte mode, byte variantIndex)
	{
		// Resets the clock, overlays and every counter for a fresh level 1.
		lastTickMs = 0L;
		pauseState = 0;
		stateEnteredMs = 0L;
		elapsedMs = 0;
		gameMode = mode;
		numberingEnabled = false;
		numberingUsed = false;
		// handleMenuAction passes 1 here for both modes, so new games use the 4x4 board.
		boardVariant = variantIndex;
		currentLevel = 1;
		totalMoves = 0;
		totalGoodMoves = 0;
		goodMovesInRow = 0;
		goodMovesInRowTotal = 0;
		totalBadMoves = 0;
		totalMinutes = 0;
		totalSeconds = 0;
		totalScore = 0;
		levelMoves = 0;
		levelGoodMovesInRow = 0;
		levelGoodMovesInRowTotal = 0;
		levelGoodMoves = 0;
		levelBadMoves = 0;
		levelMinutes = 0;
		levelSeconds = 0;
		timeUpdateDelta = 0;
		// Slide mode places cursor and empty cell in the bottom-right corner, matching the cell
		// shuffleBoard leaves empty.
		if (gameMode == 1)
		{
			if (boardVariant == 0)
			{
				cursorRow = 4;
				cursorCol = 4;
				emptyRow = 4;
				emptyCol = 4;
			}
			else
			{
				cursorRow = 3;
				cursorCol = 3;
				emptyRow = 3;
				emptyCol = 3;
			}
		}
		else
		{
			cursorRow = 2;
			cursorCol = 2;
		}
		if (boardVariant == 0)
		{
			boardSize = 5;
			cellPixels = 33;
		}
		else
		{
			boardSize = 4;
			cellPixels = 41;
		}
		// Byte.MAX_VALUE marks "no selected cell".
		selectedCol = Byte.MAX_VALUE;
		selectedRow = Byte.MAX_VALUE;
		cellSelected = false;
		boardTop = 13 + (screenHeight - 201) / 2;
		// The target is built before shuffleBoard, which compares picks against it.
		byte solvedValue = 0;
		for (int rowIdx = 0; rowIdx < this.boardSize; rowIdx++)
		{
			for (int colIdx = 0; colIdx < this.boardSize; colIdx++)
			{
				solvedBoard[rowIdx][colIdx] = solvedValue;
				++solvedValue;
			}
		}
		// Shuffle, then clear point labels and scored marks from any earlier game.
		shuffleBoard();
		clearHighlights();
		clearScoredCells();
		if (levelImage != null)
		{
			levelImage.release();
			levelImage = null;
		}
		try
		{
			synchronized (this)
			{
				wait(50L);
			}
		}
		catch (InterruptedException ie)
		{
		}
		try
		{
		FrameSet frameSet = new FrameSet(1);
		// A new game begins on the first picture.
		Image image =
			Image.createImage(
				"/p01.png");
		Image[] imageArray =
			FrameSet.splitImage(
				image,
				0,
				0,
				boardSize,
				boardSize,
				cellPixels,
				cellPixels);
		frameSet.addFrame(imageArray, 0);
		levelImage = new AnimatedSprite(frameSet, 0, 0);
		}
		catch (IOException ioe)
		{
		System.out.println("unable to load image");
		}
		// The help overlay opens on the first new game in each mode only, because the flag is
		// cleared here.
		if (gameMode == 0 && midlet.settingsSwapModeHelpShow)
		{
			pauseState = 4;
			helpPage = 1;
			midlet.settingsSwapModeHelpShow = false;
		}
		else if (gameMode == 1 && midlet.settingsSlideModeHelpShow)
		{
			pauseState = 4;
			helpPage = 1;
			midlet.settingsSlideModeHelpShow = false;
		}
		gameState = 4;
		menuId = 0;
	}

	private void shuffleBoard()
	{
		// Pool of piece values 0..maxPieceValue, drawn from without replacement.
		byte[] pieceValues = new byte[25];
		byte maxPieceValue;
		// Highest piece in the pool: 24 or 15 for swap, one less for slide because the last piece
		// stays out while its cell is empty.
		if (boardVariant == 0)
		{
			if (gameMode == 1)
			{
				maxPieceValue = 23;
			}
			else
			{
				maxPieceValue = 24;
			}
		}
		else if (gameMode == 1)
		{
			maxPieceValue = 14;
		}
		else
		{
			maxPieceValue = 15;
		}
		// Fills the pool with the identity sequence.
		for (byte valueIndex = 0; valueIndex <= maxPieceValue; valueIndex++)
		{
			pieceValues[valueIndex] = valueIndex;
		}
		for (int rowIdx = 0; rowIdx < boardSize; rowIdx++)
		{
			for (int colIdx = 0; colIdx < boardSize; colIdx++)
			{
				System.out.println(Integer.toString(maxPieceValue));
				// Checked first so the slide board's last cell never takes a piece.
				if (gameMode == 1 && rowIdx == boardSize - 1 && colIdx == boardSize - 1)
				{
					// slide mode keeps the last cell empty
					boardState[rowIdx][colIdx] = Byte.MAX_VALUE;
				}
				else
				{
					// A pick is redrawn, up to 25 tries, while it would sit in its solved cell,
					// directly follow its left neighbour, or sit under its solved upper neighbour.
					// After 25 tries it is kept anyway, and with only one piece left there is no
					// retry. On a 4x4 board with 2 above the cell, drawing 6 is rejected because 6
					// - 4 = 2.
					int attemptCount = 0;
					byte pickIndex;
					// retry a few times to avoid placing a piece correctly or next to its neighbour
					do
					{
						++attemptCount;
						pickIndex = (byte) TextScrambler.randomInRange(0, maxPieceValue);
					}
					while (maxPieceValue != 0
							&& attemptCount < 25
							&& (
									pieceValues[pickIndex] == solvedBoard[rowIdx][colIdx]
									|| (colIdx > 0 && boardState[rowIdx][colIdx - 1] == pieceValues[pickIndex] - 1)
								|| (rowIdx > 0 && boardState[rowIdx - 1][colIdx] == pieceValues[pickIndex] - boardSize)
								)
								);
					// The pick is removed by moving the pool's last value into its slot and
					// shrinking the pool by one.
					boardState[rowIdx][colIdx] = pieceValues[pickIndex];
					pieceValues[pickIndex] = pieceValues[maxPieceValue];
					--maxPieceValue;
				}
			}
		}
	}

	private void clearScoredCells()
	{
		// Forgets which cells have scored, so a new board starts with no rewarded pieces.
		for (int rowIdx = 0; rowIdx < 5; rowIdx++)
		{
			for (int colIdx = 0; colIdx < 5; colIdx++)
			{
				cellScored[rowIdx][colIdx] = false;
			}
		}
	}

	private void clearHighlights()
	{
		// Removes all point labels.
		for (int rowIdx = 0; rowIdx < 5; rowIdx++)
		{
			for (int colIdx = 0; colIdx < 5; colIdx++)
			{
				cellPoints[rowIdx][colIdx] = 0;
			}
		}
	}

	private void markScoredCells()
	{
		// Turns this move's markers into labels: each marked cell shows the per-piece value for
		// the current streak, and labels left from earlier moves are cleared. The marker value 1
		// cannot clash with a real value, since calculateScore never returns less than 10.
		int scoreValue = calculateScore(levelGoodMovesInRow, 1);
		// Restarts the blink sequence for the new labels.
		hintStep = 0;
		lastHintMs = elapsedMs;
		for (int rowIdx = 0; rowIdx < 5; rowIdx++)
		{
			for (int colIdx = 0; colIdx < 5; colIdx++)
			{
				if (cellPoints[rowIdx][colIdx] == 1)
				{
					cellPoints[rowIdx][colIdx] = scoreValue;
				}
				else
				{
					cellPoints[rowIdx][colIdx] = 0;
				}
			}
		}
	}

	private int calculateScore(int goodMovesInRow, int pointCount)
	{
		// Points for pointCount pieces placed in one move, scaled by the streak of consecutive
		// good moves; with numbering on, each piece is worth a flat 10.
		if (numberingEnabled)
		{
			return pointCount * 10;
		}
		// Streak table: the third good move in a row placing two pieces gives 2 × 100 = 200, and
		// streaks past 10 give 3000 per piece.
		if (goodMovesInRow <= 1)
		{
			return pointCount * 10;
		}
		if (goodMovesInRow == 2)
		{
			return pointCount * 50;
		}
		if (goodMovesInRow == 3)
		{
			return pointCount * 100;
		}
		if (goodMovesInRow == 4)
		{
			return pointCount * 250;
		}
		if (goodMovesInRow == 5)
		{
			return pointCount * 500;
		}
		if (goodMovesInRow == 6)
		{
			return pointCount * 750;
		}
		if (goodMovesInRow == 7)
		{
			return pointCount * 1000;
		}
		if (goodMovesInRow == 8)
		{
			return pointCount * 1250;
		}
		if (goodMovesInRow == 9)
		{
			return pointCount * 1500;
		}
		if (goodMovesInRow == 10)
		{
			return pointCount * 2000;
		}
		return pointCount * 3000;
	}

	// ==================== Splash and Menu Screens ====================

	private void drawSplash()
	{
		// Stage 0 is a plain fill, 1 centres the logo, 2 draws the menu backdrop and title.
		switch (splashStage)
		{
		case 0:
			graphics.setColor(88, 88, 93);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			break;
		case 1:
			graphics.setColor(88, 88, 93);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			int logoX = (screenWidth - splashImage.getWidth()) / 2;
			int logoY = (screenHeight - splashImage.getHeight()) / 2;
			graphics.drawImage(splashImage, logoX, logoY, 20);
			break;
		case 2:
			menuBackground.draw(graphics, 0, 0);
			titleImage.draw(graphics, 0, 0);
		}
		flushGraphics();
	}

	private void drawMenuScreen()
	{
		// Backdrop for every menu screen, drawn each frame.
		menuBackground.draw(graphics, 0, 0);
		// The title art appears only on list menus, the sound prompt and the loading screen.
		if (menuId == 1 || menuId == 8 || menuId == 9)
		{
			titleImage.draw(graphics, 0, 0);
		}
		statusBar.setFrame(0);
		for (int barX = 0; barX < screenWidth; barX += 10)
		{
			statusBar.draw(graphics, barX, screenHeight - 13);
		}
		switch (menuId)
		{
		case 1:
		{
			// List menu box, 160 pixels wide and placed 60 pixels above the bottom edge.
			int menuWidth = 160;
			if (activeMenu != null)
			{
				int menuX = (screenWidth - menuWidth) / 2;
				int menuY = screenHeight - 60;
				menuFrame.draw(graphics, menuX, menuY);
				MenuItem selectedItem;
				// Falls back to the first enabled item when the cursor is unset or sits on a
				// disabled entry.
				if ((selectedItem = activeMenu.getCursor()) == null)
				{
					selectedItem = activeMenu.findFirstEnabled();
				}
				else if (!selectedItem.enabled)
				{
					selectedItem = activeMenu.findFirstEnabled();
				}
				// Bounce: the offset runs 0 to 7, then 8 clamps to 6 and reverses; -1 clamps to 1
				// and goes forward again. The other tab screens repeat this pattern.
				if (System.currentTimeMillis() - lastScrollMs > scrollIntervalMs)
				{
					if (scrollDirection == 0)
					{
						scrollOffset++;
					}
					else
					{
						scrollOffset--;
					}
					if (scrollOffset > 7)
					{
						scrollOffset = 6;
						scrollDirection = 1;
					}
					else if (scrollOffset < 0)
					{
						scrollOffset = 1;
						scrollDirection = 0;
					}
					lastScrollMs = System.currentTimeMillis();
				}
				int arrowLeftX = menuX + 14 + scrollOffset;
				int arrowY = menuY + 30 - 13;
				menuArrow.setFrame(0);
				menuArrow.draw(graphics, arrowLeftX, arrowY);
				int arrowRightX = menuX + menuWidth - (21 + scrollOffset);
				menuArrow.setFrame(1);
				menuArrow.draw(graphics, arrowRightX, arrowY);
				int textY = menuY + defaultFont.lineHeight / 2;
				defaultFont.drawString(graphics, activeMenu.title,
						menuX + (defaultFont.baseline << 1), textY);
				int valueY = menuY + 30 - defaultFont.lineHeight - defaultFont.lineHeight
						/ 3;
				// The label width is measured once and cached on the item.
				if (selectedItem.labelWidth == 0)
				{
					selectedItem.labelWidth = defaultFont.measureString(selectedItem.label);
				}
				// Layout 1 left-aligns, 2 right-aligns, any other value centres across the screen;
				// run() sets 0 for each menu.
				if (activeMenu.layout == 1)
				{
					defaultFont.drawString(graphics, selectedItem.label, menuX
							+ (defaultFont.baseline << 1), valueY);
				}
				else if (activeMenu.layout == 2)
				{
					defaultFont.drawStringRightAligned(graphics, selectedItem.label,
							menuX + menuWidth - (defaultFont.baseline << 1),
							valueY);
				}
				else
				{
					if (selectedItem.labelWidth == 0)
					{
						selectedItem.labelWidth = defaultFont.measureString(selectedItem.label);
					}
					int labelWidth = selectedItem.labelWidth;
					int labelX = (screenWidth - labelWidth) / 2;
					defaultFont.drawString(graphics, selectedItem.label, labelX, valueY);
				}
				if (activeMenu.leftLabel.length() > 0)
				{
					defaultFont.drawString(graphics, activeMenu.leftLabel, 5, screenHeight
							- defaultFont.lineHeight);
				}
				if (activeMenu.rightLabel.length() > 0)
				{
					defaultFont.drawStringRightAligned(graphics, activeMenu.rightLabel, screenWidth
							- 5, screenHeight
							- defaultFont.lineHeight);
				}
			}
			break;
		}
		case 2:
		{
			String highScoreTitle = "YOUR HIGHSCORES";
			int titleWidth = defaultFont.measureString(highScoreTitle);
			int titleX = (screenWidth - titleWidth) / 2;
			menuTitle.draw(graphics, 0, 0);
			defaultFont.drawString(graphics, highScoreTitle, titleX,
					3);
			// Rows of 8 pixels below the 43-pixel header area.
			int visibleRows = (screenHeight - 56) / 8;
			int popupWidth = 170;
			int popupX = (screenWidth - popupWidth) / 2;
			int popupY = 17;
			msgBalloon.draw(graphics, popupX, popupY);
			if (System.currentTimeMillis() - lastScrollMs > scrollIntervalMs)
			{
				if (scrollDirection == 0)
				{
					scrollOffset++;
				}
				else
				{
					scrollOffset--;
				}
				if (scrollOffset > 7)
				{
					scrollOffset = 6;
					scrollDirection = 1;
				}
				else if (scrollOffset < 0)
				{
					scrollOffset = 1;
					scrollDirection = 0;
				}
				lastScrollMs = System.currentTimeMillis();
			}
			int arrowLeftX = popupX + 12 + scrollOffset;
			int arrowY = 24;
			menuArrow.setFrame(0);
			menuArrow.draw(graphics, arrowLeftX, arrowY);
			int arrowRightX = popupX + popupWidth - (19 + scrollOffset);
			menuArrow.setFrame(1);
			menuArrow.draw(graphics, arrowRightX, arrowY);
			int modeX = menuSubIndex == 0 ? (screenWidth
					- defaultFont.measureString("Swap Game Mode")) / 2
					: (screenWidth
							- defaultFont
									.measureString("Slide Game Mode")) / 2;
			int modeY = popupY + (24 - defaultFont.lineHeight) / 2;
			if (menuSubIndex == 0)
			{
				defaultFont.drawString(graphics, "Swap Game Mode",
						modeX, modeY);
			}
			else
			{
				defaultFont.drawString(graphics, "Slide Game Mode",
						modeX, modeY);
			}
			int listX = (screenWidth - popupWidth) / 2;
			int listY = 43;
			windowFrame.setFrame(0);
			windowFrame.draw(graphics, listX, listY);
			windowFrame.setFrame(1);
			for (int midRowIdx = 0; midRowIdx < visibleRows - 2; midRowIdx++)
			{
				listY += 8;
				windowFrame.draw(graphics, listX, listY);
			}
			listY += 8;
			windowFrame.setFrame(2);
			windowFrame.draw(graphics, listX, listY);
			// Spreads five entries over the window: (visibleRows × 8 - 2 line heights) / 5.
			int entrySpacing = ((visibleRows << 3) - (defaultFont.lineHeight << 1)) / 5;
			int visibleEntryCount;
			if (menuSubIndex == 0)
			{
				visibleEntryCount = midlet.highScoresSwapNum;
			}
			else
			{
				visibleEntryCount = midlet.highScoresSlideNum;
			}
			int rowY = 43 + defaultFont.lineHeight;
			// list is sorted best first
			for (int visibleIdx = 0; visibleIdx < 5 && visibleIdx != visibleEntryCount; visibleIdx++)
			{
				defaultFont.drawStringRightAligned(graphics, Integer
						.toString(visibleIdx + 1)
						+ ".", listX + (defaultFont.baseline << 1), rowY);
				if (menuSubIndex == 0)
				{
					defaultFont.drawString(graphics, midlet.highScoresSwapName[visibleIdx],
							listX + defaultFont.baseline * 3,
							rowY);
					defaultFont.drawNumber(graphics, midlet.highScoresSwapScore[visibleIdx],
							listX + defaultFont.baseline * 3,
							rowY + defaultFont.lineHeight);
				}
				else
				{
					defaultFont.drawString(graphics, midlet.highScoresSlideName[visibleIdx],
							listX + defaultFont.baseline * 3,
							rowY);
					defaultFont.drawNumber(graphics, midlet.highScoresSlideScore[visibleIdx],
							listX + defaultFont.baseline * 3,
							rowY + defaultFont.lineHeight);
				}
				rowY += entrySpacing;
			}
			// An empty list shows a centred notice instead of entries.
			if (visibleEntryCount == 0)
			{
				String noScoresText = "NO HIGHSCORES";
				int noScoresWidth = defaultFont.measureString(noScoresText);
				int noScoresX = (screenWidth - noScoresWidth) / 2;
				int noScoresY = 43
						+ (visibleRows * 8 - defaultFont.lineHeight) / 2;
				defaultFont.drawString(graphics, noScoresText, noScoresX,
						noScoresY);
			}
			defaultFont.drawString(graphics, "Back", 5, screenHeight
					- defaultFont.lineHeight);
			break;
		}
		case 3:
			drawWorldHighScores();
			break;
		case 4:
			drawNewHighScore();
			break;
		case 5:
			drawSubmitHighScore();
			break;
		case 6:
			drawHelp();
			break;
		case 7:
			drawAbout();
			break;
		case 8:
		{
			int popupWidth = 170;
			int popupX = (screenWidth - popupWidth) / 2;
			int popupY = (screenHeight - 24) / 2;
			msgBalloon.draw(graphics, popupX, popupY);
			int promptWidth = defaultFont.measureString("Enable music & sounds?");
			int promptX = (screenWidth - promptWidth) / 2;
			int promptY = popupY + (24 - defaultFont.lineHeight) / 2;
			defaultFont.drawString(graphics, "Enable music & sounds?", promptX,
					promptY);
			defaultFont.drawString(graphics, "No", 5, screenHeight
					- defaultFont.lineHeight);
			defaultFont.drawStringRightAligned(graphics, "Yes",
					screenWidth - 5, screenHeight - defaultFont.lineHeight);
			break;
		}
		case 9:
		{
			// Loading balloon shown while a queued new or resumed game waits.
			String loadingText = "LOADING...";
			int popupWidth = 170;
			int popupX = (screenWidth - popupWidth) / 2;
			int popupY = screenHeight - 60;
			msgBalloon.draw(graphics, popupX, popupY);
			int loadingWidth = defaultFont.measureString(loadingText);
			int loadingX = popupX + (popupWidth - loadingWidth) / 2;
			int loadingY = popupY + (24 - defaultFont.lineHeight) / 2;
			defaultFont.drawString(graphics, loadingText, loadingX, loadingY);
			// Each drawn frame of this screen brings the pending transition one step closer.
			--transitionTimer;
			break;
		}
		case 10:
			drawBuyFullGame();
			break;
		case 11:
			drawBuyExitScreen();
			break;
		case 12:
			drawFullGameOnly();
		}
		flushGraphics();
	}

	/**
	 * World high-score screen for the tab in menuSubIndex, showing a wait notice until that tab's
	 * download is marked finished.
	 */
	private void drawWorldHighScores()
	{
		String titleText = "WORLD HIGHSCORES";
		int titleWidth = defaultFont.measureString(titleText);
		int titleX = (screenWidth - titleWidth) / 2;
		menuTitle.draw(graphics, 0, 0);
		defaultFont.drawString(graphics, titleText, titleX, 3);
		int visibleRows = (screenHeight - 56) / 8;
		int popupWidth = 170;
		int popupX = (screenWidth - popupWidth) / 2;
		int popupY = 17;
		msgBalloon.draw(graphics, popupX, popupY);
		if (System.currentTimeMillis() - lastScrollMs > scrollIntervalMs)
		{
			if (scrollDirection == 0)
			{
				scrollOffset++;
			}
			else
			{
				scrollOffset--;
			}
			if (scrollOffset > 7)
			{
				scrollOffset = 6;
				scrollDirection = 1;
			}
			else if (scrollOffset < 0)
			{
				scrollOffset = 1;
				scrollDirection = 0;
			}
			lastScrollMs = System.currentTimeMillis();
		}
		int arrowLeftX = popupX + 12 + scrollOffset;
		int arrowY = 24;
		menuArrow.setFrame(0);
		menuArrow.draw(graphics, arrowLeftX, arrowY);
		int arrowRightX = popupX + popupWidth - (19 + scrollOffset);
		menuArrow.setFrame(1);
		menuArrow.draw(graphics, arrowRightX, arrowY);
		int modeX = menuSubIndex == 0 ? (screenWidth
				- defaultFont.measureString("Swap Game Mode")) / 2
				: (screenWidth
						- defaultFont.measureString("Slide Game Mode")) / 2;
		int modeY = popupY + (24 - defaultFont.lineHeight) / 2;
		if (menuSubIndex == 0)
		{
			defaultFont.drawString(graphics, "Swap Game Mode",
					modeX, modeY);
		}
		else
		{
			defaultFont.drawString(graphics, "Slide Game Mode",
					modeX, modeY);
		}
		int listX = (screenWidth - popupWidth) / 2;
		int listY = 43;
		windowFrame.setFrame(0);
		windowFrame.draw(graphics, listX, listY);
		windowFrame.setFrame(1);
		for (int midRowIdx = 0; midRowIdx < visibleRows - 2; midRowIdx++)
		{
			listY += 8;
			windowFrame.draw(graphics, listX, listY);
		}
		listY += 8;
		windowFrame.setFrame(2);
		windowFrame.draw(graphics, listX, listY);
		byte currentMenuScoreState;
		if (menuSubIndex == 0)
		{
			currentMenuScoreState = swapMenuState;
		}
		else
		{
			currentMenuScoreState = slideMenuState;
		}
		// The list is shown only when the download finished, the response was cleared after a good
		// answer, and entries were parsed.
		if (currentMenuScoreState == 3)
		{
			byte receivedScoreCount;
			if (menuSubIndex == 0)
			{
				receivedScoreCount = swapScoreCount;
			}
			else
			{
				receivedScoreCount = slideScoreCount;
			}
			if (scoreSubmitter.response.length() == 0
					&& receivedScoreCount > 0)
			{
				int listEntrySpacing = ((visibleRows << 3) - (defaultFont.lineHeight << 1)) / 5;
				int rowY = 43 + defaultFont.lineHeight;
				for (int visibleIdx = 0; visibleIdx < 5 && visibleIdx != receivedScoreCount; visibleIdx++)
				{
					defaultFont.drawStringRightAligned(graphics,
							Integer.toString(visibleIdx + 1) + ".", listX + (defaultFont.baseline << 1),
							rowY);
					if (menuSubIndex == 0)
					{
						defaultFont.drawString(graphics, swapNames[visibleIdx], listX
								+ defaultFont.baseline * 3, rowY);
						defaultFont.drawString(graphics, swapScoreTexts[visibleIdx], listX
								+ defaultFont.baseline * 3,
								rowY + defaultFont.lineHeight);
					}
					else
					{
						defaultFont.drawString(graphics, slideNames[visibleIdx], listX
								+ defaultFont.baseline * 3, rowY);
						defaultFont.drawString(graphics, slideScoreTexts[visibleIdx], listX
								+ defaultFont.baseline * 3,
								rowY + defaultFont.lineHeight);
					}
					rowY += listEntrySpacing;
				}
			}
			else
			{
				String stateText;
				// Otherwise an empty answer means no scores, an OBSOLETE prefix asks for an
				// update, and anything else, such as ERROR, shows FAILED.
				if (scoreSubmitter.response.length() == 0)
				{
					stateText = "NO HIGHSCORES";
				}
				else if (scoreSubmitter.response.startsWith("OBSOLETE"))
				{
					stateText = "PLEASE UPDATE THE GAME";
				}
				else
				{
					stateText = "FAILED";
				}
				int stateWidth = defaultFont.measureString(stateText);
				int stateX = (screenWidth - stateWidth) / 2;
				int stateY = 43
						+ (visibleRows * 8 - defaultFont.lineHeight) / 2;
				defaultFont.drawString(graphics, stateText, stateX,
						stateY);
			}
		}
		else
		{
			String downloadText = "DOWNLOADING. PLEASE WAIT";
			int downloadWidth = defaultFont.measureString(downloadText);
			int downloadX = (screenWidth - downloadWidth) / 2;
			int downloadY = 43 + (visibleRows * 8 - defaultFont.lineHeight) / 2;
			defaultFont.drawString(graphics, downloadText, downloadX,
					downloadY);
		}
		defaultFont.drawString(graphics, "Back", 5, screenHeight - defaultFont.lineHeight);
	}

	/**
	 * Prompt after a first-place entry: Yes opens submitting (menu 5), No the buy screen (menu
	 * 10).
	 */
	private void drawNewHighScore()
	{
		String titleText = "NEW HIGHSCORE";
		int titleWidth = defaultFont.measureString(titleText);
		int titleX = (screenWidth - titleWidth) / 2;
		menuTitle.draw(graphics, 0, 0);
		defaultFont.drawString(graphics, titleText, titleX, 3);
		int popupWidth = 170;
		int popupHeight = 128;
		int popupX = (screenWidth - popupWidth) / 2;
		int popupY = (screenHeight - popupHeight) / 2;
		windowFrame.setFrame(0);
		windowFrame.draw(graphics, popupX, popupY);
		windowFrame.setFrame(1);
		// 128 / 8 - 2 = 14 middle pieces.
		for (int midRowIdx = 0; midRowIdx < popupHeight / 8 - 2; midRowIdx++)
		{
			popupY += 8;
			windowFrame.draw(graphics, popupX, popupY);
		}
		popupY += 8;
		windowFrame.setFrame(2);
		windowFrame.draw(graphics, popupX, popupY);
		String bodyText = "You have a new high score! Do you want to submit your high score to the online Hall of Fame, so you can compete against other Pix Master players around the world?";
		int contentX = popupX + defaultFont.lineHeight;
		int contentY = (screenHeight - popupHeight) / 2 + defaultFont.lineHeight;
		int contentWidth = popupWidth - (defaultFont.lineHeight << 1);
		defaultFont.drawWrappedString(graphics, bodyText, contentX, contentY, contentWidth);
		defaultFont.drawString(graphics, "No", 5, screenHeight - defaultFont.lineHeight);
		defaultFont.drawStringRightAligned(graphics, "Yes", screenWidth - 5, screenHeight - defaultFont.lineHeight);
	}

	/**
	 * Submit progress: the answer's prefix picks the message once submitState is 3.
	 */
	private void drawSubmitHighScore()
	{
		String titleText = "SUBMIT HIGHSCORE";
		int titleWidth = defaultFont.measureString(titleText);
		int titleX = (screenWidth - titleWidth) / 2;
		menuTitle.draw(graphics, 0, 0);
		defaultFont.drawString(graphics, titleText, titleX, 3);
		int popupWidth = 170;
		int popupHeight = 8 + 24 + 112;
		int popupX = (screenWidth - popupWidth) / 2;
		int popupY = (screenHeight - popupHeight) / 2;
		windowFrame.setFrame(0);
		windowFrame.draw(graphics, popupX, popupY);
		windowFrame.setFrame(1);
		for (int midRowIdx = 0; midRowIdx < popupHeight / 8 - 2; midRowIdx++)
		{
			popupY += 8;
			windowFrame.draw(graphics, popupX, popupY);
		}
		popupY += 8;
		windowFrame.setFrame(2);
		windowFrame.draw(graphics, popupX, popupY);
		String statusText;
		if (submitState == 3)
		{
			if (scoreSubmitter.response.startsWith("OK"))
			{
				statusText = "DONE";
			}
			else if (scoreSubmitter.response.startsWith("OBSOLETE"))
			{
				statusText = "PLEASE UPDATE GAME";
			}
			else
			{
				statusText = "FAILED";
			}
		}
		else
		{
			statusText = "SUBMITTING - PLEASE WAIT";
		}
		int statusWidth = defaultFont.measureString(statusText);
		int statusX = (screenWidth - statusWidth) / 2;
		int statusY = (screenHeight - defaultFont.lineHeight) / 2;
		defaultFont.drawString(graphics, statusText, statusX, statusY);
		// Abort is offered on the left until the answer arrives, OK on the right only after.
		if (submitState != 3)
		{
			defaultFont.drawString(graphics, "Abort", 5, screenHeight - defaultFont.lineHeight);
		}
		if (submitState == 3)
		{
			defaultFont.drawStringRightAligned(graphics, "OK", screenWidth - 5, screenHeight
					- defaultFont.lineHeight);
		}
	}

	/**
	 * Help pages chosen by helpPageIndex; left and right keys cycle them.
	 */
	private void drawHelp()
	{
		String titleText = "HELP";
		int titleWidth = defaultFont.measureString(titleText);
		int titleX = (screenWidth - titleWidth) / 2;
		menuTitle.draw(graphics, 0, 0);
		defaultFont.drawString(graphics, titleText, titleX, 3);
		int visibleRows = (screenHeight - 56) / 8;
		int popupWidth = 170;
		int popupX = (screenWidth - popupWidth) / 2;
		int popupY = 17;
		msgBalloon.draw(graphics, popupX, popupY);
		if (System.currentTimeMillis() - lastScrollMs > scrollIntervalMs)
		{
			if (scrollDirection == 0)
			{
				scrollOffset++;
			}
			else
			{
				scrollOffset--;
			}
			if (scrollOffset > 7)
			{
				scrollOffset = 6;
				scrollDirection = 1;
			}
			else if (scrollOffset < 0)
			{
				scrollOffset = 1;
				scrollDirection = 0;
			}
			lastScrollMs = System.currentTimeMillis();
		}
		int arrowLeftX = popupX + 12 + scrollOffset;
		int arrowY = 24;
		menuArrow.setFrame(0);
		menuArrow.draw(graphics, arrowLeftX, arrowY);
		int arrowRightX = popupX + popupWidth - (19 + scrollOffset);
		menuArrow.setFrame(1);
		menuArrow.draw(graphics, arrowRightX, arrowY);
		String pageTitle = "";
		// Page title and text come from the same index; values outside 0..4 leave them empty.
		switch (helpPageIndex)
		{
		case 0:
			pageTitle = "GAME RULES #1";
			break;
		case 1:
			pageTitle = "GAME RULES #2";
			break;
		case 2:
			pageTitle = "GAME RULES #3";
			break;
		case 3:
			pageTitle = "GAME RULES #4";
			break;
		case 4:
			pageTitle = "GAME RULES #5";
		}
		int pageTitleX = (screenWidth - defaultFont.measureString(pageTitle)) / 2;
		int modeY = popupY + (24 - defaultFont.lineHeight) / 2;
		defaultFont.drawString(graphics, pageTitle, pageTitleX, modeY);
		int listX = (screenWidth - popupWidth) / 2;
		int listY = 43;
		windowFrame.setFrame(0);
		windowFrame.draw(graphics, listX, listY);
		windowFrame.setFrame(1);
		for (int midRowIdx = 0; midRowIdx < visibleRows - 2; midRowIdx++)
		{
			listY += 8;
			windowFrame.draw(graphics, listX, listY);
		}
		listY += 8;
		windowFrame.setFrame(2);
		windowFrame.draw(graphics, listX, listY);
		String pageText = "";
		switch (helpPageIndex)
		{
		case 0:
			pageText = "The objective is to restore the original picture by reassembling the pieces. The faster you finish the puzzle and with fewer steps the more score you will get.";
			break;
		case 1:
			pageText = "To play the game in swap mode, move the cursor on top of the first piece and press the joystick. Then move the cursor to another piece, press the joystick, and the pieces will swap places.";
			break;
		case 2:
			pageText = "To play the game in slide mode, move the cursor on top of a piece, then press the joystick to move the piece or pieces to an empty space.";
			break;
		case 3:
			pageText = "The numbering setting can be turned on and off by pressing the 0 key. Numbering can help with solving the puzzles, but will also lower the score.";
			break;
		case 4:
			pageText = "Your highscore is submitable to the online 'Hall of Fame' where you can compete against other Pix Master players around the world! So, don't forget to submit you highscores!";
			break;
		}
		int bodyY = 43 + defaultFont.lineHeight;
		int bodyWidth = screenWidth - (listX + defaultFont.lineHeight);
		defaultFont.drawWrappedString(graphics, pageText, listX + defaultFont.lineHeight, bodyY, bodyWidth);
		defaultFont.drawString(graphics, "Back", 5, screenHeight - defaultFont.lineHeight);
	}

	/**
	 * Static about box; titleY and titleWidth are reused as the running y and x of each line.
	 */
	private void drawAbout()
	{
		String titleText = "ABOUT";
		int titleWidth = defaultFont.measureString(titleText);
		int titleX = (screenWidth - titleWidth) / 2;
		int titleY = 0;
		menuTitle.draw(graphics, 0, 0);
		defaultFont.drawString(graphics, titleText, titleX, 3);
		int popupWidth = 170;
		int popupHeight = 8 + 24 + 112;
		int popupX = (screenWidth - popupWidth) / 2;
		titleY = (screenHeight - popupHeight) / 2;
		windowFrame.setFrame(0);
		windowFrame.draw(graphics, popupX, titleY);
		windowFrame.setFrame(1);
		for (int midRowIdx = 0; midRowIdx < popupHeight / 8 - 2; midRowIdx++)
		{
			titleY += 8;
			windowFrame.draw(graphics, popupX, titleY);
		}
		titleY += 8;
		windowFrame.setFrame(2);
		windowFrame.draw(graphics, popupX, titleY);
		titleText = "DEVELOPED BY";
		titleWidth = (screenWidth - defaultFont.measureString(titleText)) / 2;
		titleY = (screenHeight - popupHeight) / 2 + 8;
		defaultFont.drawString(graphics, titleText, titleWidth, titleY);
		titleText = "NORTHWIND STUDIO";
		titleWidth = (screenWidth - defaultFont.measureString(titleText)) / 2;
		defaultFont.drawString(graphics, titleText, titleWidth,
				titleY += 16);
		titleText = "WEBSITE";
		titleWidth = (screenWidth - defaultFont.measureString(titleText)) / 2;
		defaultFont.drawString(graphics, titleText, titleWidth,
				titleY += 24);
		titleText = "www.northwindstudio.example";
		titleWidth = (screenWidth - defaultFont.measureString(titleText)) / 2;
		defaultFont.drawString(graphics, titleText, titleWidth,
				titleY += 16);
		titleText = "OR";
		titleWidth = (screenWidth - defaultFont.measureString(titleText)) / 2;
		defaultFont.drawString(graphics, titleText, titleWidth,
				titleY += 16);
		titleText = "wap.northwindstudio.example";
		titleWidth = (screenWidth - defaultFont.measureString(titleText)) / 2;
		defaultFont.drawString(graphics, titleText, titleWidth,
				titleY += 16);
		titleText = "Version 1.0.0 DEMO";
		// Version text is right-aligned 162 pixels into the 170-wide window.
		titleWidth = 162 + (screenWidth - popupWidth) / 2;
		titleY += 32;
		defaultFont.drawStringRightAligned(graphics, titleText, titleWidth,
				titleY);
		defaultFont.drawString(graphics, "Back", 5, screenHeight - defaultFont.lineHeight);
	}

	/**
	 * Buy offer: Yes leads to the exit notice (menu 11), No back to the main menu.
	 */
	private void drawBuyFullGame()
	{
		String titleText = "BUY FULL GAME";
		int titleWidth = defaultFont.measureString(titleText);
		int titleX = (screenWidth - titleWidth) / 2;
		menuTitle.draw(graphics, 0, 0);
		defaultFont.drawString(graphics, titleText, titleX, 3);
		int popupWidth = 170;
		int popupHeight = 144;
		int popupX = (screenWidth - popupWidth) / 2;
		int popupY = (screenHeight - popupHeight) / 2;
		windowFrame.setFrame(0);
		windowFrame.draw(graphics, popupX, popupY);
		windowFrame.setFrame(1);
		for (int midRowIdx = 0; midRowIdx < popupHeight / 8 - 2; midRowIdx++)
		{
			popupY += 8;
			windowFrame.draw(graphics, popupX, popupY);
		}
		popupY += 8;
		windowFrame.setFrame(2);
		windowFrame.draw(graphics, popupX, popupY);
		String bodyText = "Get the full game with 10 beautiful levels, 2 game modes and 2 difficulty levels! Would you like to buy the full game now for only 2.99 USD?";
		int contentX = popupX + defaultFont.lineHeight;
		int contentY = (screenHeight - popupHeight) / 2 + 8;
		int contentWidth = screenWidth - (popupX + defaultFont.lineHeight);
		defaultFont.drawWrappedString(graphics, bodyText, contentX, contentY, contentWidth);
		defaultFont.drawString(graphics, "No", 5, screenHeight - defaultFont.lineHeight);
		defaultFont.drawStringRightAligned(graphics, "Yes", screenWidth - 5, screenHeight - defaultFont.lineHeight);
	}

	/**
	 * Exit notice: OK asks the midlet to open the buy link, Cancel returns to the main menu.
	 */
	private void drawBuyExitScreen()
	{
		String titleText = "BUY FULL GAME";
		int titleWidth = defaultFont.measureString(titleText);
		int titleX = (screenWidth - titleWidth) / 2;
		menuTitle.draw(graphics, 0, 0);
		defaultFont.drawString(graphics, titleText, titleX, 3);
		int popupWidth = 170;
		int popupHeight = 144;
		int popupX = (screenWidth - popupWidth) / 2;
		int popupY = (screenHeight - popupHeight) / 2;
		windowFrame.setFrame(0);
		windowFrame.draw(graphics, popupX, popupY);
		windowFrame.setFrame(1);
		for (int midRowIdx = 0; midRowIdx < popupHeight / 8 - 2; midRowIdx++)
		{
			popupY += 8;
			windowFrame.draw(graphics, popupX, popupY);
		}
		popupY += 8;
		windowFrame.setFrame(2);
		windowFrame.draw(graphics, popupX, popupY);
		String bodyText = "The game will now exit and load the Northwind Studio store wap page in your web browser...";
		int contentX = popupX + defaultFont.lineHeight;
		int contentY = (screenHeight - popupHeight) / 2 + 8;
		int contentWidth = screenWidth - (popupX + defaultFont.lineHeight);
		defaultFont.drawWrappedString(graphics, bodyText, contentX, contentY, contentWidth);
		defaultFont.drawString(graphics, "Cancel", 5, screenHeight - defaultFont.lineHeight);
		defaultFont.drawStringRightAligned(graphics, "OK", screenWidth - 5, screenHeight - defaultFont.lineHeight);
	}

	/**
	 * Shown for the 5x5 choices; Yes leads to the exit notice like the buy offer.
	 */
	private void drawFullGameOnly()
	{
		String titleText = "FULL GAME ONLY";
		int titleWidth = defaultFont.measureString(titleText);
		int titleX = (screenWidth - titleWidth) / 2;
		menuTitle.draw(graphics, 0, 0);
		defaultFont.drawString(graphics, titleText, titleX, 3);
		int popupWidth = 170;
		int popupHeight = 144;
		int popupX = (screenWidth - popupWidth) / 2;
		int popupY = (screenHeight - popupHeight) / 2;
		windowFrame.setFrame(0);
		windowFrame.draw(graphics, popupX, popupY);
		windowFrame.setFrame(1);
		for (int midRowIdx = 0; midRowIdx < popupHeight / 8 - 2; midRowIdx++)
		{
			popupY += 8;
			windowFrame.draw(graphics, popupX, popupY);
		}
		popupY += 8;
		windowFrame.setFrame(2);
		windowFrame.draw(graphics, popupX, popupY);
		String bodyText = "This feature is only available in the full game along with 10 beautiful levels! Would you like to buy the full game now for only 2.99 USD?";
		int contentX = popupX + defaultFont.lineHeight;
		int contentY = (screenHeight - popupHeight) / 2 + 8;
		int contentWidth = screenWidth - (popupX + defaultFont.lineHeight);
		defaultFont.drawWrappedString(graphics, bodyText, contentX, contentY, contentWidth);
		defaultFont.drawString(graphics, "No", 5, screenHeight - defaultFont.lineHeight);
		defaultFont.drawStringRightAligned(graphics, "Yes", screenWidth - 5, screenHeight - defaultFont.lineHeight);
	}

	private void openMenu(byte menuType)
	{
		// Enters a state-2 screen and resets tab and network states, so each visit starts its
		// request afresh.
		gameState = 2;
		menuId = menuType;
		menuSubIndex = 0;
		submitState = 0;
		swapMenuState = 0;
		slideMenuState = 0;
		// Submit and world-list screens mark their first request here for the run loop to send.
		if (menuId == 5)
		{
			submitState = 1;
		}
		else if (menuId == 3)
		{
			swapMenuState = 1;
		}
		// Local lists are re-sorted best-first before the local high-score screen shows them.
		if (menuId == 2)
		{
			// selection sort, best score first
			for (int outerIdx = 0; outerIdx < midlet.highScoresSwapNum - 1; outerIdx++)
			{
				int bestIdx = outerIdx;
				int scanIdx = outerIdx + 1;
				while (scanIdx < midlet.highScoresSwapNum)
				{
					if (midlet.highScoresSwapScore[scanIdx] > midlet.highScoresSwapScore[bestIdx])
					{
						bestIdx = scanIdx;
					}
					scanIdx++;
				}
				// Selection sort swaps name and score together; for scores 300, 900, 500 the
				// passes give 900, 300, 500 and then 900, 500, 300.
				if (outerIdx != bestIdx)
				{
					int tempScore = midlet.highScoresSwapScore[outerIdx];
					String tempName = midlet.highScoresSwapName[outerIdx];
					midlet.highScoresSwapScore[outerIdx] = midlet.highScoresSwapScore[bestIdx];
					midlet.highScoresSwapName[outerIdx] = midlet.highScoresSwapName[bestIdx];
					midlet.highScoresSwapScore[bestIdx] = tempScore;
					midlet.highScoresSwapName[bestIdx] = tempName;
				}
			}
			for (int outerIdx = 0; outerIdx < midlet.highScoresSlideNum - 1; outerIdx++)
			{
				int bestIdx = outerIdx;
				int scanIdx = outerIdx + 1;
				while (scanIdx < midlet.highScoresSlideNum)
				{
					if (midlet.highScoresSlideScore[scanIdx] > midlet.highScoresSlideScore[bestIdx])
					{
						bestIdx = scanIdx;
					}
					scanIdx++;
				}
				if (outerIdx != bestIdx)
				{
					int tempScore = midlet.highScoresSlideScore[outerIdx];
					String tempName = midlet.highScoresSlideName[outerIdx];
					midlet.highScoresSlideScore[outerIdx] = midlet.highScoresSlideScore[bestIdx];
					midlet.highScoresSlideName[outerIdx] = midlet.highScoresSlideName[bestIdx];
					midlet.highScoresSlideScore[bestIdx] = tempScore;
					midlet.highScoresSlideName[bestIdx] = tempName;
				}
			}
		}
	}

	public final void suspendGame()
	{
		// State 1 idles the loop; lastTickMs is set to now.
		gameState = 1;
		lastTickMs = System.currentTimeMillis();
	}

	// ==================== Menu Navigation ====================

	private void selectNext()
	{
		// Right or 6: next item on list menus, other tab on score screens, next page on help.
		boolean canCycle = false;
		switch (menuId)
		{
		case 1:
			if (activeMenu != null)
			{
				activeMenu.selectNext();
			}
			break;
		case 2:
			// Local scores flip between tabs freely.
			menuSubIndex++;
			if (menuSubIndex > 1)
			{
				menuSubIndex = 0;
			}
			break;
		case 3:
			// The world list flips tabs only once the current tab's download has finished, so one
			// request runs at a time.
			if (menuSubIndex == 0 && swapMenuState == 3 || menuSubIndex == 1 && slideMenuState == 3)
			{
				canCycle = true;
			}
			if (canCycle)
			{
				++menuSubIndex;
				if (menuSubIndex > 1)
				{
					menuSubIndex = 0;
				}
				// The first visit to the other tab requests its download.
				if (menuSubIndex == 0 && swapMenuState == 0)
				{
					swapMenuState = 1;
				}
				else if (menuSubIndex == 1 && slideMenuState == 0)
				{
					slideMenuState = 1;
				}
			}
			break;
		case 6:
			++helpPageIndex;
			if (helpPageIndex > 4)
			{
				helpPageIndex = 0;
			}
		}
	}

	private void selectPrevious()
	{
		// Mirror of selectNext for left or 4.
		boolean canCycle = false;
		switch (menuId)
		{
		case 1:
			if (activeMenu != null)
			{
				activeMenu.selectPrevious();
			}
			break;
		case 2:
			--menuSubIndex;
			if (menuSubIndex < 0)
			{
				menuSubIndex = 1;
			}
			break;
		case 3:
			if (menuSubIndex == 0 && swapMenuState == 3 || menuSubIndex == 1 && slideMenuState == 3)
			{
				canCycle = true;
			}
			if (canCycle)
			{
				--menuSubIndex;
				if (menuSubIndex < 0)
				{
					menuSubIndex = 1;
				}
				if (menuSubIndex == 0 && swapMenuState == 0)
				{
					swapMenuState = 1;
				}
				else if (menuSubIndex == 1 && slideMenuState == 0)
				{
					slideMenuState = 1;
				}
			}
			break;
		case 6:
			--helpPageIndex;
			if (helpPageIndex < 0)
			{
				helpPageIndex = 4;
			}
		}
	}

	private void activateSelection()
	{
		// Fire or 5 act only on list menus, the same as the right soft key there.
		switch (menuId)
		{
		case 1:
			if (activeMenu != null && activeMenu.getCursor() != null)
			{
				handleMenuAction(activeMenu.code, activeMenu.getCursor().key,
						(byte) 2);
			}
		}
	}

	// ==================== Input Handling ====================

	protected final void keyPressed(int keyCode)
	{
		// Keys in states 0, 1 and 3 and on the loading screen are dropped, so nothing changes
		// while a transition is pending.
		if (gameState != 0 && gameState != 1)
		{
			if (gameState != 3)
			{
				if (menuId == 9)
				{
					return;
				}
				// rawKeyCode keeps the digit or soft key code; keyCode becomes a game action when
				// the device maps one, and an exception leaves it unchanged.
				int rawKeyCode = keyCode;
				try
				{
					if (getGameAction(keyCode) != 0)
					{
						keyCode = getGameAction(keyCode);
					}
				}
				catch (Exception ge)
				{
				}
				// Menu screens: arrows and fire act and return at once; the digits 4, 5 and 6
				// mirror them.
				if (gameState == 2)
				{
					switch (keyCode)
					{
					case LEFT:
						selectPrevious();
						return;
					case RIGHT:
						selectNext();
						return;
					case FIRE:
						activateSelection();
						return;
					}
					switch (rawKeyCode)
					{
					case KEY_NUM4:
						selectPrevious();
						break;
					case KEY_NUM5:
						activateSelection();
						break;
					case KEY_NUM6:
						selectNext();
					}
					// The left soft key acts as Back or No for the current screen.
					if (isLeftSoftKey(keyCode))
					{
						switch (menuId)
						{
						case 1:
							if (activeMenu != null && activeMenu.getCursor() != null)
							{
								handleMenuAction(activeMenu.code, activeMenu.getCursor().key, (byte) 1);
								break;
							}
							break;
						case 2:
							refreshMenu();
							break;
						case 3:
							// Leaving the world list closes a download that is still running.
							if (scoreSubmitter.isRunning())
							{
								scoreSubmitter.close();
							}
							refreshMenu();
							break;
						case 4:
							openMenu((byte) 10);
							break;
						case 5:
							// Abort works only before the answer has arrived.
							if (submitState != 3)
							{
								scoreSubmitter.close();
								refreshMenu();
							}
							break;
						case 6:
							refreshMenu();
							break;
						case 7:
							refreshMenu();
							break;
						// Sound prompt No: sounds off, Load Game enabled if a save exists, then
						// the main menu.
						case 8:
							setMenuOptionEnabled((byte) 0, (byte) 1, midlet
									.isSaveGameValid());
							showMenu((byte) 0);
							midlet.settingsSoundsOn = false;
							midlet.updateSoundsOnOff();
							refreshMenu();
							break;
						case 10:
							refreshMenu();
							break;
						case 11:
							refreshMenu();
							break;
						case 12:
							refreshMenu();
						}
					}
					// The right soft key acts as OK or Yes; score, help and about screens ignore
					// it.
					if (isRightSoftKey(keyCode))
					{
						switch (menuId)
						{
						case 1:
							if (activeMenu != null && activeMenu.getCursor() != null)
							{
								handleMenuAction(activeMenu.code, activeMenu.getCursor().key, (byte) 2);
								break;
							}
							break;
						case 2:
							return;
						case 3:
							return;
						case 4:
							// Yes on the submit prompt starts submitting.
							openMenu((byte) 5);
							break;
						case 5:
							// OK closes the submit screen once the answer is in.
							if (submitState == 3)
							{
								refreshMenu();
								break;
							}
							break;
						case 6:
							return;
						case 7:
							return;
						case 8:
							setMenuOptionEnabled((byte) 0, (byte) 1, midlet
									.isSaveGameValid());
							showMenu((byte) 0);
							midlet.settingsSoundsOn = true;
							midlet.updateSoundsOnOff();
							refreshMenu();
							break;
						case 9:
							return;
						case 10:
							openMenu((byte) 11);
							break;
						case 11:
							midlet.OnOpenBuyLink();
							break;
						case 12:
							openMenu((byte) 11);
						}
					}
					return;
				}
				// Game in progress or paused
				if (gameState == 4 && pauseState == 0)
				{
					// Numbering toggle; switching it either way marks numberingUsed for the rest
					// of the level.
					if (rawKeyCode == KEY_NUM0)
					{
						numberingEnabled = !numberingEnabled;
						numberingUsed = true;
					}
					else if (gameMode == 0)
					{
						// Swap mode: arrows or the 2, 4, 6 and 8 keys move the cursor with
						// wrap-around, so right from the last column lands on column 0.
						if (keyCode != FIRE && rawKeyCode != KEY_NUM5)
						{
							if (keyCode != LEFT && rawKeyCode != KEY_NUM4)
							{
								if (keyCode != RIGHT && rawKeyCode != KEY_NUM6)
								{
									if (keyCode != UP && rawKeyCode != KEY_NUM2)
									{
										if (keyCode == DOWN || rawKeyCode == KEY_NUM8)
										{
											soundPlayer.play((byte) 2, 1);
											cursorRow++;
											if (cursorRow > boardSize - 1)
											{
												cursorRow = 0;
											}
										}
									}
									else
									{
										soundPlayer.play((byte) 2, 1);
										cursorRow--;
										if (cursorRow < 0)
										{
											cursorRow = (byte) (boardSize - 1);
										}
									}
								}
								else
								{
									soundPlayer.play((byte) 2, 1);
									cursorCol++;
									if (cursorCol > boardSize - 1)
									{
										cursorCol = 0;
									}
								}
							}
							else
							{
								soundPlayer.play((byte) 2, 1);
								cursorCol--;
								if (cursorCol < 0)
								{
									cursorCol = (byte) (boardSize - 1);
								}
							}
						}
						else if (cellSelected)
						{
							// Pressing the selected cell again cancels the selection.
							if (cursorCol == selectedCol && cursorRow == selectedRow)
							{
								cellSelected = false;
								selectedCol = Byte.MAX_VALUE;
								selectedRow = Byte.MAX_VALUE;
								soundPlayer.play((byte) 3, 1);
							}
							else
							{
								// Exchanges the two pieces and counts one move.
								soundPlayer.play((byte) 4, 1);
								cellSelected = false;
								byte tempValue = boardState[selectedRow][selectedCol];
								byte targetValue = boardState[cursorRow][cursorCol];
								boardState[cursorRow][cursorCol] = tempValue;
								boardState[selectedRow][selectedCol] = targetValue;
								++levelMoves;
								byte goodPlacements = 0;
								// Each cell scores only the first time its correct piece arrives,
								// so goodPlacements ends between 0 and 2.
								if (boardState[cursorRow][cursorCol] == solvedBoard[cursorRow][cursorCol]
										&& !cellScored[cursorRow][cursorCol])
								{
									cellScored[cursorRow][cursorCol] = true;
									cellPoints[cursorRow][cursorCol] = 1;
									++goodPlacements;
								}
								if (boardState[selectedRow][selectedCol] == solvedBoard[selectedRow][selectedCol]
										&& !cellScored[selectedRow][selectedCol])
								{
									cellScored[selectedRow][selectedCol] = true;
									cellPoints[selectedRow][selectedCol] = 1;
									++goodPlacements;
								}
								// A good move extends the streak and adds points: the third good
								// move in a row placing both pieces gives calculateScore(3, 2) =
								// 200.
								if (goodPlacements != 0)
								{
									++levelGoodMoves;
									++levelGoodMovesInRow;
									++levelGoodMovesInRowTotal;
									totalScore += calculateScore(levelGoodMovesInRow, goodPlacements);
									markScoredCells();
								}
								else
								{
									// A move that places nothing correctly breaks the streak.
									++levelBadMoves;
									levelGoodMovesInRow = 0;
								}
								selectedCol = Byte.MAX_VALUE;
								selectedRow = Byte.MAX_VALUE;
							}
						}
						else
						{
							// First press selects the piece under the cursor.
							cellSelected = true;
							selectedCol = cursorCol;
							selectedRow = cursorRow;
							soundPlayer.play((byte) 3, 1);
						}
					}
					else if (keyCode != FIRE && rawKeyCode != KEY_NUM5)
					{
						// Slide navigation keeps the cursor on the empty cell's row or column: an
						// arrow along the shared line moves and wraps, an arrow across it jumps to
						// the cell beside the empty one on that side, and at the border nothing
						// happens.
						if (keyCode != LEFT && rawKeyCode != KEY_NUM4)
						{
							if (keyCode != RIGHT && rawKeyCode != KEY_NUM6)
							{
								if (keyCode != UP && rawKeyCode != KEY_NUM2)
								{
									if (keyCode == DOWN || rawKeyCode == KEY_NUM8)
									{
										if (emptyCol == cursorCol)
										{
											soundPlayer.play((byte) 2, 1);
											cursorRow++;
											if (cursorRow > boardSize - 1)
											{
												cursorRow = 0;
											}
										}
										else if (emptyRow < boardSize - 1)
										{
											soundPlayer.play((byte) 2, 1);
											cursorRow = (byte) (emptyRow + 1);
											cursorCol = emptyCol;
										}
									}
								}
								else if (emptyCol == cursorCol)
								{
									soundPlayer.play((byte) 2, 1);
									cursorRow--;
									if (cursorRow < 0)
									{
										cursorRow = (byte) (boardSize - 1);
									}
								}
								else if (emptyRow > 0)
								{
									soundPlayer.play((byte) 2, 1);
									cursorRow = (byte) (emptyRow - 1);
									cursorCol = emptyCol;
								}
							}
							else if (emptyRow == cursorRow)
							{
								soundPlayer.play((byte) 2, 1);
								cursorCol++;
								if (cursorCol > boardSize - 1)
								{
									cursorCol = 0;
								}
							}
							else if (emptyCol < boardSize - 1)
							{
								soundPlayer.play((byte) 2, 1);
								cursorCol = (byte) (emptyCol + 1);
								cursorRow = emptyRow;
							}
						}
						else if (emptyRow == cursorRow)
						{
							soundPlayer.play((byte) 2, 1);
							cursorCol--;
							if (cursorCol < 0)
							{
								cursorCol = (byte) (boardSize - 1);
							}
						}
						else if (emptyCol > 0)
						{
							soundPlayer.play((byte) 2, 1);
							cursorCol = (byte) (emptyCol - 1);
							cursorRow = emptyRow;
						}
					}
					else
					{
						// Fire shifts every piece between cursor and empty cell one step toward
						// the empty cell. Because of the navigation rule, a different row means
						// the same column.
						if (cursorRow != emptyRow)
						{
							byte goodPlacements = 0;
							byte pointCount = 0;
							soundPlayer.play((byte) 4, 1);
							// Cursor below the empty cell: with empty row 0 and cursor row 2, row
							// 0 takes row 1, row 1 takes row 2, and row 2 becomes empty.
							if (cursorRow > emptyRow)
							{
								int rowStep;
								for (rowStep = 0; rowStep < cursorRow - emptyRow; rowStep++)
								{
									boardState[emptyRow + rowStep][emptyCol] = boardState[emptyRow + rowStep + 1][emptyCol];
									boardState[emptyRow + rowStep + 1][emptyCol] = Byte.MAX_VALUE;
								}
								// Each moved piece is checked in its new cell; every correct one
								// adds to pointCount and gets a label marker.
								for (rowStep = 0; rowStep < cursorRow - emptyRow; rowStep++)
								{
									if (boardState[emptyRow + rowStep][emptyCol] == solvedBoard[emptyRow + rowStep][emptyCol])
									{
										goodPlacements = 1;
										pointCount++;
										cellPoints[emptyRow + rowStep][emptyCol] = 1;
									}
								}
							}
							else
							{
								int rowStep;
								// Cursor above: pieces shift down toward the empty cell in the
								// same way.
								for (rowStep = 0; rowStep < emptyRow - cursorRow; rowStep++)
								{
									boardState[emptyRow - rowStep][emptyCol] = boardState[emptyRow - (rowStep + 1)][emptyCol];
									boardState[emptyRow - (rowStep + 1)][emptyCol] = Byte.MAX_VALUE;
								}
								for (rowStep = 0; rowStep < emptyRow - cursorRow; rowStep++)
								{
									if (boardState[emptyRow - rowStep][emptyCol] == solvedBoard[emptyRow - rowStep][emptyCol])
									{
										goodPlacements = 1;
										pointCount++;
										cellPoints[emptyRow - rowStep][emptyCol] = 1;
									}
								}
							}
							// One move is counted however many pieces shifted.
							levelMoves++;
							if (goodPlacements != 0)
							{
								levelGoodMoves++;
								levelGoodMovesInRow++;
								levelGoodMovesInRowTotal++;
								totalScore += calculateScore(levelGoodMovesInRow, pointCount);
								markScoredCells();
							}
							else
							{
								levelBadMoves++;
								levelGoodMovesInRow = 0;
							}
						}
						else if (cursorCol != emptyCol)
						{
							byte goodPlacements = 0;
							byte pointCount = 0;
							soundPlayer.play((byte) 4, 1);
							if (cursorCol > emptyCol)
							{
								int colStep;
								for (colStep = 0; colStep < cursorCol - emptyCol; colStep++)
								{
									boardState[emptyRow][emptyCol + colStep] = boardState[emptyRow][emptyCol + colStep + 1];
									boardState[emptyRow][emptyCol + colStep + 1] = Byte.MAX_VALUE;
								}
								for (colStep = 0; colStep < cursorCol - emptyCol; colStep++)
								{
									if (boardState[emptyRow][emptyCol + colStep] == solvedBoard[emptyRow][emptyCol + colStep])
									{
										goodPlacements = 1;
										pointCount++;
										cellPoints[emptyRow][emptyCol + colStep] = 1;
									}
								}
							}
							else
							{
								int colStep;
								for (colStep = 0; colStep < emptyCol - cursorCol; colStep++)
								{
									boardState[emptyRow][emptyCol - colStep] = boardState[emptyRow][emptyCol - (colStep + 1)];
									boardState[emptyRow][emptyCol - (colStep + 1)] = Byte.MAX_VALUE;
								}
								for (colStep = 0; colStep < emptyCol - cursorCol; colStep++)
								{
									if (boardState[emptyRow][emptyCol - colStep] == solvedBoard[emptyRow][emptyCol - colStep])
									{
										goodPlacements = 1;
										pointCount++;
										cellPoints[emptyRow][emptyCol - colStep] = 1;
									}
								}
							}
							levelMoves++;
							if (goodPlacements != 0)
							{
								levelGoodMoves++;
								levelGoodMovesInRow++;
								levelGoodMovesInRowTotal++;
								totalScore += calculateScore(levelGoodMovesInRow, pointCount);
								markScoredCells();
							}
							else
							{
								levelBadMoves++;
								levelGoodMovesInRow = 0;
							}
						}
						// The empty cell is now where the cursor is; if the cursor was on the
						// empty cell, nothing moved and no move was counted.
						emptyCol = cursorCol;
						emptyRow = cursorRow;
					}
				}
				else if (gameState == 8)
				{
					// 1 for the digit keys, star and pound; 0 for any other key.
					int digitKey = (rawKeyCode != KEY_NUM1 && rawKeyCode != KEY_NUM2 && rawKeyCode != KEY_NUM3 && rawKeyCode != KEY_NUM4 && rawKeyCode != KEY_NUM5 && rawKeyCode != KEY_NUM6 && rawKeyCode != KEY_NUM7 && rawKeyCode != KEY_NUM8 && rawKeyCode != KEY_NUM9 && rawKeyCode != KEY_NUM0 && rawKeyCode != KEY_POUND && rawKeyCode != KEY_STAR) ? 0 : 1;
					if (digitKey != 0)
					{
						// multi-tap text entry: repeated presses of the same key cycle its letters
						lastKeyMs = System.currentTimeMillis();
						// A different key closes the open letter.
						if (lastKeyCode != rawKeyCode)
						{
							keyPressCount = 0;
						}
						// The cycle before the increment decides: 0 appends a new character,
						// anything else replaces the last one.
						byte currentKeyCycle = keyPressCount;
						// Characters per key; keyToChar reads the already incremented
						// keyPressCount. Three quick presses of 2 give a, b, c, a fourth gives
						// '2', and a fifth wraps back to 'a'.
						byte maxKeyCycles = 0;
						switch (rawKeyCode)
						{
						case KEY_POUND:
						case KEY_STAR:
						case KEY_NUM1:
							maxKeyCycles = 1;
							break;
						case KEY_NUM0:
							maxKeyCycles = 2;
							break;
						case KEY_NUM7:
						case KEY_NUM9:
							maxKeyCycles = 5;
							break;
						default:
							maxKeyCycles = 4;
						}
						lastKeyCode = rawKeyCode;
						keyPressCount++;
						if (keyPressCount > maxKeyCycles)
						{
							keyPressCount = 1;
						}
						if (currentKeyCycle == 0)
						{
							playerName.append(keyToChar(rawKeyCode));
						}
						else
						{
							playerName.setCharAt(playerName.length() - 1, keyToChar(rawKeyCode));
						}
						return;
					}
					else if (keyCode == LEFT && playerName.length() > 0)
					{
						// The left game action deletes the last character; the 4 key never gets
						// here because the digit branch returns first.
						playerName.deleteCharAt(playerName.length() - 1);
					}
				}
				// Left soft key during play and its overlays.
				if (isLeftSoftKey(keyCode))
				{
					if (gameState == 8)
					{
						// Name entry: switches letter case.
						lowerCaseMode = !lowerCaseMode;
					}
					else if (gameState == 5 || gameState == 6 || gameState == 7
							|| gameState == 10 || gameState == 9)
					{
					}
					else if (pauseState == 1 || pauseState == 0)
					{
						// Main Menu asks for confirmation first (pauseState 2).
						pauseState = 2;
					}
					else if (pauseState == 2)
					{
						// No on the confirmation returns to the pause screen.
						pauseState = 1;
					}
					else if (pauseState == 3)
					{
						// No on the save prompt drops this mode's save and returns to the menus.
						gameState = 0;
						if (gameMode == 0)
						{
							midlet.saveSwapValid = false;
						}
						else
						{
							midlet.saveSlideValid = false;
						}
						refreshMenu();
					}
					else if (pauseState == 4)
					{
						// Skip closes the help overlay.
						helpPage = 0;
						pauseState = 0;
					}
				}
				// The right soft key is ignored during the finished banner.
				if (isRightSoftKey(keyCode) && gameState != 5)
				{
					// Result chain 6 → 10 → 9 → 7. On level 1 the totals are folded in here
					// because no next-level transition follows.
					if (gameState == 6)
					{
						if (currentLevel == 1)
						{
							totalScore += sumBonus;
							totalMoves += levelMoves;
							totalGoodMoves += levelGoodMoves;
							goodMovesInRow += levelGoodMovesInRow;
							goodMovesInRowTotal += levelGoodMovesInRowTotal;
							totalBadMoves += levelBadMoves;
							totalMinutes += levelMinutes;
							totalSeconds += levelSeconds;
							if (totalSeconds >= 60)
							{
								++totalMinutes;
								totalSeconds -= 60;
							}
						}
						// The end-of-demo notice follows the bonus popup.
						gameState = 10;
					}
					else if (gameState == 10)
					{
						gameState = 9;
					}
					else if (gameState == 9)
					{
						gameState = 7;
					}
					else if (gameState == 7)
					{
						// After level 1 the save is dropped; name entry opens if the list has
						// fewer than 5 entries or the score beats the fifth, since insertion keeps
						// the lists sorted.
						if (currentLevel == 1)
						{
							if (gameMode == 0)
							{
								midlet.saveSwapValid = false;
								if (midlet.highScoresSwapNum != 5)
								{
									gameState = 8;
								}
								else if (totalScore > midlet.highScoresSwapScore[midlet.highScoresSwapNum - 1])
								{
									gameState = 8;
								}
							}
							else if (gameMode == 1)
							{
								midlet.saveSlideValid = false;
								if (midlet.highScoresSlideNum != 5)
								{
									gameState = 8;
								}
								else if (totalScore > midlet.highScoresSlideScore[midlet.highScoresSlideNum - 1])
								{
									gameState = 8;
								}
							}
							if (gameState == 8)
							{
								// Fresh name entry: no open letter and the caret visible.
								keyPressCount = 0;
								blinkCounter = 0;
								lastBlinkMs = System.currentTimeMillis();
							}
							else
							{
								// A score that does not qualify goes straight to the buy offer.
								openMenu((byte) 10);
							}
						}
						else
						{
							queueTransition((byte) 3, (byte) 0, (byte) 0);
						}
					}
					else if (gameState == 8)
					{
						// Names need at least three characters.
						if (playerName.length() >= 3)
						{
							if (gameMode == 0)
							{
								int updatedPlaceIndex;
								int movePlaceIndex;
								// Insertion into a list that is not full: lower scores shift down.
								// With 900, 500, 200 and a new 600, 200 moves to index 3, 500 to
								// index 2, and 600 lands at index 1.
								if (midlet.highScoresSwapNum < 5)
								{
									for (movePlaceIndex = midlet.highScoresSwapNum - 1; movePlaceIndex >= 0
											&& totalScore > midlet.highScoresSwapScore[movePlaceIndex]; movePlaceIndex--)
									{
										midlet.highScoresSwapName[movePlaceIndex + 1] = midlet.highScoresSwapName[movePlaceIndex];
										midlet.highScoresSwapScore[movePlaceIndex + 1] = midlet.highScoresSwapScore[movePlaceIndex];
									}
									midlet.highScoresSwapName[movePlaceIndex + 1] = playerName.toString();
									midlet.highScoresSwapScore[movePlaceIndex + 1] = totalScore;
									midlet.highScoresSwapNum++;
									updatedPlaceIndex = 0;
								}
								else
								{
									// Full list: the first beaten entry gives the place, lower
									// entries shift down and the fifth drops out. With 900, 700,
									// 500, 300, 100 and a new 600, it lands at index 2.
									updatedPlaceIndex = 0;
									for (int rankIndex = 0; rankIndex < 5; rankIndex++)
									{
										if (totalScore > midlet.highScoresSwapScore[rankIndex])
										{
											updatedPlaceIndex = rankIndex;
											break;
										}
									}
									for (movePlaceIndex = 3; movePlaceIndex >= updatedPlaceIndex; movePlaceIndex--)
									{
										midlet.highScoresSwapName[movePlaceIndex + 1] = midlet.highScoresSwapName[movePlaceIndex];
										midlet.highScoresSwapScore[movePlaceIndex + 1] = midlet.highScoresSwapScore[movePlaceIndex];
									}
									midlet.highScoresSwapName[updatedPlaceIndex] = playerName.toString();
									midlet.highScoresSwapScore[updatedPlaceIndex] = totalScore;
								}
								// Only index 0 leads to the submit prompt; a list that was not yet
								// full reports 0 here, so it does too. Other placements go to the
								// buy offer.
								if (updatedPlaceIndex != 0)
								{
									openMenu((byte) 10);
								}
								else
								{
									openMenu((byte) 4);
								}
							}
							else if (gameMode == 1)
							{
								int updatedPlaceIndex;
								int movePlaceIndex;
								if (midlet.highScoresSlideNum < 5)
								{
									for (movePlaceIndex = midlet.highScoresSlideNum - 1; movePlaceIndex >= 0
											&& totalScore > midlet.highScoresSlideScore[movePlaceIndex]; movePlaceIndex--)
									{
										midlet.highScoresSlideName[movePlaceIndex + 1] = midlet.highScoresSlideName[movePlaceIndex];
										midlet.highScoresSlideScore[movePlaceIndex + 1] = midlet.highScoresSlideScore[movePlaceIndex];
									}
									midlet.highScoresSlideName[movePlaceIndex + 1] = playerName.toString();
									midlet.highScoresSlideScore[movePlaceIndex + 1] = totalScore;
									midlet.highScoresSlideNum++;
									updatedPlaceIndex = 0;
								}
								else
								{
									updatedPlaceIndex = 0;
									for (int rankIndex = 0; rankIndex < 5; rankIndex++)
									{
										if (totalScore > midlet.highScoresSlideScore[rankIndex])
										{
											updatedPlaceIndex = rankIndex;
											break;
										}
									}
									for (movePlaceIndex = 3; movePlaceIndex >= updatedPlaceIndex; movePlaceIndex--)
									{
										midlet.highScoresSlideName[movePlaceIndex + 1] = midlet.highScoresSlideName[movePlaceIndex];
										midlet.highScoresSlideScore[movePlaceIndex + 1] = midlet.highScoresSlideScore[movePlaceIndex];
									}
									midlet.highScoresSlideName[updatedPlaceIndex] = playerName.toString();
									midlet.highScoresSlideScore[updatedPlaceIndex] = totalScore;
								}
								if (updatedPlaceIndex != 0)
								{
									openMenu((byte) 10);
								}
								else
								{
									openMenu((byte) 4);
								}
							}
						}
					}
					else if (pauseState == 0)
					{
						// Pause.
						pauseState = 1;
					}
					else if (pauseState == 1)
					{
						// Resume.
						pauseState = 0;
					}
					else if (pauseState == 2)
					{
						// Yes on the quit confirmation asks whether to save.
						pauseState = 3;
					}
					else if (pauseState == 3)
					{
						// Yes on the save prompt stores the game and returns to the menus.
						saveGameState();
						gameState = 0;
						refreshMenu();
					}
					else if (pauseState == 4)
					{
						// Help order: page 1, then 2 for swap or 3 for slide, then 4, 5 and 6; OK
						// on 6 closes the overlay.
						switch (helpPage)
						{
						case 1:
							if (gameMode == 0)
							{
								helpPage = 2;
							}
							else
							{
								helpPage = 3;
							}
							break;
						case 2:
							helpPage = 4;
							break;
						case 3:
							helpPage = 4;
							break;
						case 4:
							helpPage = 5;
							break;
						case 5:
							helpPage = 6;
							break;
						default:
							helpPage = 0;
							pauseState = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Four key codes are accepted as the left soft key; keyPressed tests them against keyCode
	 * after game-action mapping.
	 */
	private static boolean isLeftSoftKey(int keyCode)
	{
		switch (keyCode)
		{
		case -202:
		case -21:
		case -6:
		case 9:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Four key codes are accepted as the right soft key, tested the same way.
	 */
	private static boolean isRightSoftKey(int keyCode)
	{
		switch (keyCode)
		{
		case -203:
		case -22:
		case -7:
		case 10:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Character for the current multi-tap step, read from keyPressCount: the 2 key at step 2 in
	 * lower case gives 'b'. The 0 key gives '0' then a space, star gives '_', 1 gives '1', and any
	 * other key, including pound, gives a space.
	 */
	private char keyToChar(int keyCode)
	{
		char character = ' ';
		switch (keyCode)
		{
		case KEY_STAR:
			character = '_';
			break;
		case KEY_NUM0:
			if (keyPressCount == 1)
			{
				character = '0';
			}
			else
			{
				character = ' ';
			}
			break;
		case KEY_NUM1:
			character = '1';
			break;
		case KEY_NUM2:
			if (keyPressCount == 4)
			{
				character = '2';
			}
			else if (lowerCaseMode)
			{
				if (keyPressCount == 1)
				{
					character = 'a';
				}
				else if (keyPressCount == 2)
				{
					character = 'b';
				}
				else if (keyPressCount == 3)
				{
					character = 'c';
				}
			}
			else if (keyPressCount == 1)
			{
				character = 'A';
			}
			else if (keyPressCount == 2)
			{
				character = 'B';
			}
			else if (keyPressCount == 3)
			{
				character = 'C';
			}
			break;
		case KEY_NUM3:
			if (keyPressCount == 4)
			{
				character = '3';
			}
			else if (lowerCaseMode)
			{
				if (keyPressCount == 1)
				{
					character = 'd';
				}
				else if (keyPressCount == 2)
				{
					character = 'e';
				}
				else if (keyPressCount == 3)
				{
					character = 'f';
				}
			}
			else if (keyPressCount == 1)
			{
				character = 'D';
			}
			else if (keyPressCount == 2)
			{
				character = 'E';
			}
			else if (keyPressCount == 3)
			{
				character = 'F';
			}
			break;
		case KEY_NUM4:
			if (keyPressCount == 4)
			{
				character = '4';
			}
			else if (lowerCaseMode)
			{
				if (keyPressCount == 1)
				{
					character = 'g';
				}
				else if (keyPressCount == 2)
				{
					character = 'h';
				}
				else if (keyPressCount == 3)
				{
					character = 'i';
				}
			}
			else if (keyPressCount == 1)
			{
				character = 'G';
			}
			else if (keyPressCount == 2)
			{
				character = 'H';
			}
			else if (keyPressCount == 3)
			{
				character = 'I';
			}
			break;
		case KEY_NUM5:
			if (keyPressCount == 4)
			{
				character = '5';
			}
			else if (lowerCaseMode)
			{
				if (keyPressCount == 1)
				{
					character = 'j';
				}
				else if (keyPressCount == 2)
				{
					character = 'k';
				}
				else if (keyPressCount == 3)
				{
					character = 'l';
				}
			}
			else if (keyPressCount == 1)
			{
				character = 'J';
			}
			else if (keyPressCount == 2)
			{
				character = 'K';
			}
			else if (keyPressCount == 3)
			{
				character = 'L';
			}
			break;
		case KEY_NUM6:
			if (keyPressCount == 4)
			{
				character = '6';
			}
			else if (lowerCaseMode)
			{
				if (keyPressCount == 1)
				{
					character = 'm';
				}
				else if (keyPressCount == 2)
				{
					character = 'n';
				}
				else if (keyPressCount == 3)
				{
					character = 'o';
				}
			}
			else if (keyPressCount == 1)
			{
				character = 'M';
			}
			else if (keyPressCount == 2)
			{
				character = 'N';
			}
			else if (keyPressCount == 3)
			{
				character = 'O';
			}
			break;
		case KEY_NUM7:
			if (keyPressCount == 5)
			{
				character = '7';
			}
			else if (lowerCaseMode)
			{
				if (keyPressCount == 1)
				{
					character = 'p';
				}
				else if (keyPressCount == 2)
				{
					character = 'q';
				}
				else if (keyPressCount == 3)
				{
					character = 'r';
				}
				else if (keyPressCount == 4)
				{
					character = 's';
				}
			}
			else if (keyPressCount == 1)
			{
				character = 'P';
			}
			else if (keyPressCount == 2)
			{
				character = 'Q';
			}
			else if (keyPressCount == 3)
			{
				character = 'R';
			}
			else if (keyPressCount == 4)
			{
				character = 'S';
			}
			break;
		case KEY_NUM8:
			if (keyPressCount == 4)
			{
				character = '8';
			}
			else if (lowerCaseMode)
			{
				if (keyPressCount == 1)
				{
					character = 't';
				}
				else if (keyPressCount == 2)
				{
					character = 'u';
				}
				else if (keyPressCount == 3)
				{
					character = 'v';
				}
			}
			else if (keyPressCount == 1)
			{
				character = 'T';
			}
			else if (keyPressCount == 2)
			{
				character = 'U';
			}
			else if (keyPressCount == 3)
			{
				character = 'V';
			}
			break;
		case KEY_NUM9:
			if (keyPressCount == 5)
			{
				character = '9';
			}
			else if (lowerCaseMode)
			{
				if (keyPressCount == 1)
				{
					character = 'w';
				}
				else if (keyPressCount == 2)
				{
					character = 'x';
				}
				else if (keyPressCount == 3)
				{
					character = 'y';
				}
				else if (keyPressCount == 4)
				{
					character = 'z';
				}
			}
			else if (keyPressCount == 1)
			{
				character = 'W';
			}
			else if (keyPressCount == 2)
			{
				character = 'X';
			}
			else if (keyPressCount == 3)
			{
				character = 'Y';
			}
			else if (keyPressCount == 4)
			{
				character = 'Z';
			}
		}
		return character;
	}

	// ==================== Menu Management ====================

	private void showMenu(byte menuCode)
	{
		// -1 clears the active menu; any other code looks the menu up.
		if (menuCode == -1)
		{
			activeMenu = null;
		}
		else
		{
			activeMenu = findMenu(menuCode);
		}
		// The cursor is reset, then stepped forward only if pendingMenuSteps holds a count.
		if (activeMenu != null)
		{
			if (pendingMenuSteps == -1)
			{
				activeMenu.resetCursor();
			}
			else
			{
				activeMenu.resetCursor();
				for (int stepIndex = 0; stepIndex < pendingMenuSteps; stepIndex++)
				{
					activeMenu.selectNext();
				}
			}
		}
		// menuId 1 makes drawMenuScreen and the key handlers work on activeMenu.
		menuId = 1;
	}

	private void addMenu(byte menuCode, String title)
	{
		// The new menu becomes the head and the older chain becomes its parent.
		Menu menu = new Menu(menuCode, title);
		if (menuHead != null)
		{
			menu.setParent(menuHead);
		}
		menuHead = menu;
	}

	private void setMenuLayout(byte menuCode, byte layout)
	{
		Menu menu;
		if ((menu = findMenu(menuCode)) != null)
		{
			menu.layout = layout;
		}
	}

	private void setMenuLeftLabel(byte menuCode, String leftLabel)
	{
		Menu menu;
		if ((menu = findMenu(menuCode)) != null)
		{
			menu.leftLabel = leftLabel;
		}
	}

	private void setMenuRightLabel(byte menuCode, String rightLabel)
	{
		Menu menu;
		if ((menu = findMenu(menuCode)) != null)
		{
			menu.rightLabel = rightLabel;
		}
	}

	/**
	 * Linear search from the newest menu; returns null when the code is absent.
	 */
	private Menu findMenu(byte menuCode)
	{
		Menu searchMenu = menuHead;
		while (searchMenu != null)
		{
			if (searchMenu.code == menuCode)
			{
				return searchMenu;
			}
			searchMenu = searchMenu.getParent();
		}
		return null;
	}

	/**
	 * The menu code must already be registered by addMenu; a null lookup throws
	 * NullPointerException.
	 */
	private void addMenuOption(byte menuCode, byte optionKey, String optionLabel)
	{
		findMenu(menuCode).addItem(optionKey, optionLabel);
	}

	/**
	 * Both the menu and the option key must exist.
	 */
	private void setMenuOptionEnabled(byte menuCode, byte optionKey, boolean enabled)
	{
		findMenu(menuCode).findItem(optionKey).enabled = enabled;
	}

	/**
	 * Moves the menu's cursor to the item with this key.
	 */
	private void selectMenuOption(byte menuCode, byte optionKey)
	{
		findMenu(menuCode).selectItem(optionKey);
	}

	/**
	 * Common way back to the main menu: it restarts music when needed, resets screen state and
	 * re-evaluates which entries are enabled.
	 */
	public final void refreshMenu()
	{
		// Music restarts only if sounds are on and the music sound is not already playing.
		if (midlet.settingsSoundsOn
				&& !soundPlayer.isPlaying((byte) 1))
		{
			midlet.playMusic();
		}
		openMenu((byte) 1);
		setMenuOptionEnabled((byte) 0, (byte) 1, midlet
				.isSaveGameValid());
		showMenu((byte) 0);
		setMenuOptionEnabled((byte) 7, (byte) 0x46, midlet
				.isSwapModeSaveGameValid());
		setMenuOptionEnabled((byte) 7, (byte) 0x47, midlet
				.isSlideModeSaveGameValid());
		// Submit is offered only when at least one local list has an entry.
		if (midlet.highScoresSwapNum == 0
				&& midlet.highScoresSlideNum == 0)
		{
			setMenuOptionEnabled((byte) 2, (byte) 0x16, false);
		}
		else
		{
			setMenuOptionEnabled((byte) 2, (byte) 0x16, true);
		}
	}

	/**
	 * softKey 2 is OK or fire and 1 is Back; the main-menu keys are tested before the menu code,
	 * which works because option keys are unique.
	 */
	private void handleMenuAction(byte menuCode, byte optionKey, byte softKey)
	{
		if (softKey == 2)
		{
			// Exit closes the midlet.
			if (optionKey == 7)
			{
				midlet.close();
				return;
			}
			if (optionKey == 0)
			{
				showMenu((byte) 1);
				return;
			}
			// Load Game opens the mode choice (menu 7).
			if (optionKey == 1)
			{
				showMenu((byte) 7);
				return;
			}
			if (optionKey == 2)
			{
				showMenu((byte) 0x02);
				return;
			}
			if (optionKey == 3)
			{
				showMenu((byte) 0x03);
				return;
			}
			// Help, About and Buy are full screens opened through openMenu.
			if (optionKey == 4)
			{
				openMenu((byte) 6);
				return;
			}
			if (optionKey == 5)
			{
				openMenu((byte) 7);
				return;
			}
			if (optionKey == 6)
			{
				openMenu((byte) 10);
				return;
			}
			else if (optionKey == 30)
			{
				// Sounds submenu opens with the current setting preselected.
				showMenu((byte) 0x04);
				if (midlet.settingsSoundsOn)
				{
					selectMenuOption((byte) 4, (byte) 0x28);
					return;
				}
				else
				{
					selectMenuOption((byte) 4, (byte) 0x29);
					return;
				}
			}
			else if (optionKey == 31)
			{
				// Volume submenu; an unknown volume value preselects Medium.
				showMenu((byte) 0x05);
				if (midlet.settingsSoundsVolume == 0)
				{
					selectMenuOption((byte) 5, (byte) 0x32);
					return;
				}
				else if (midlet.settingsSoundsVolume == 1)
				{
					selectMenuOption((byte) 5, (byte) 0x33);
					return;
				}
				else if (midlet.settingsSoundsVolume == 2)
				{
					selectMenuOption((byte) 5, (byte) 0x34);
					return;
				}
				else
				{
					selectMenuOption((byte) 5, (byte) 0x33);
					return;
				}
			}
			else if (menuCode == 1)
			{
				// Mode choice leads to that mode's board menu.
				if (optionKey == 10)
				{
					showMenu((byte) 0x08);
					return;
				}
				else if (optionKey == 11)
				{
					showMenu((byte) 0x09);
					return;
				}
				return;
			}
			else if (menuCode == 8)
			{
				// Option 80 starts a swap game with variant 1, the 4x4 board; option 81 opens the
				// full-game-only screen.
				if (optionKey == 80)
				{
					midlet.stopMusic();
					queueTransition((byte) 1, (byte) 0, (byte) 1);
					return;
				}
				else if (optionKey == 81)
				{
					openMenu((byte) 12);
					return;
				}
				return;
			}
			else if (menuCode == 9)
			{
				// Same for slide mode with options 92 and 93.
				if (optionKey == 92)
				{
					midlet.stopMusic();
					queueTransition((byte) 1, (byte) 1, (byte) 1);
					return;
				}
				else if (optionKey == 93)
				{
					openMenu((byte) 12);
					return;
				}
				return;
			}
			else if (menuCode == 2)
			{
				// Local list, world list or submit.
				if (optionKey == 20)
				{
					openMenu((byte) 2);
					return;
				}
				else if (optionKey == 21)
				{
					openMenu((byte) 3);
					return;
				}
				else if (optionKey == 22)
				{
					openMenu((byte) 5);
					return;
				}
				return;
			}
			else if (menuCode == 4)
			{
				// The setting changes only if it differs; then the options menu returns and music
				// follows the new setting.
				boolean soundsOn = false;
				if (optionKey == 40)
				{
					soundsOn = true;
				}
				else
				{
					soundsOn = false;
				}
				if (soundsOn != midlet.settingsSoundsOn)
				{
					showMenu((byte) 3);
					midlet.settingsSoundsOn = soundsOn;
					midlet.updateSoundsOnOff();
					if (midlet.settingsSoundsOn)
					{
						midlet.playMusic();
						return;
					}
					else
					{
						midlet.stopMusic();
						return;
					}
				}
				return;
			}
			else if (menuCode == 5)
			{
				// Stores the chosen volume and returns to the options menu.
				if (optionKey == 50)
				{
					midlet.settingsSoundsVolume = 0;
				}
				else if (optionKey == 51)
				{
					midlet.settingsSoundsVolume = 1;
				}
				else if (optionKey == 52)
				{
					midlet.settingsSoundsVolume = 2;
				}
				showMenu((byte) 3);
				return;
			}
			else if (menuCode == 7)
			{
				// Stops music and queues a resume of the chosen mode's save.
				midlet.stopMusic();
				if (optionKey == 70)
				{
					queueTransition((byte) 2, (byte) 0, (byte) 0);
					return;
				}
				else if (optionKey == 71)
				{
					queueTransition((byte) 2, (byte) 1, (byte) 0);
					return;
				}
			}
			return;
		}
		else if (softKey != 1)
		{
			return;
		}
		else if (menuCode != 1 && menuCode != 2 && menuCode != 3 && menuCode != 7)
		{
			if (menuCode == 4 || menuCode == 5 || menuCode == 6)
			{
				// Back from sounds, volume or in-game help returns to the options menu; from the
				// board menus it returns to the new game menu.
				showMenu((byte) 3);
			}
			else if (menuCode == 8 || menuCode == 9)
			{
				showMenu((byte) 1);
			}
			return;
		}
		// menuCode == 1, 2, 3, or 7 — back to menu
		showMenu((byte) 0);
	}
}
