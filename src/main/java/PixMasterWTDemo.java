/*
 * Serves as the MIDlet entry point and as the holder of all persisted game data: settings, two
 * high-score tables and one saved game per puzzle mode sit in public fields, so any code holding
 * the instance can read and change them. startApp builds the font and PuzzleCanvas once, and on
 * later resumes adjusts the canvas according to its gameState. OnAppInited starts the sound
 * manager and fills the fields from four RMS record stores, and close writes the same stores back
 * before destroying the MIDlet. Each store keeps a single record built with DataOutputStream, so
 * every load method must read fields in exactly the order its save method writes them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class PixMasterWTDemo extends MIDlet 
{
	/**
	 * Set by the constructor, so getMIDlet returns null until an instance exists and afterwards
	 * returns the most recently constructed one.
	 */
	private static PixMasterWTDemo midlet;

	private PuzzleCanvas gameScreen;
	/**
	 * Created with the instance itself, so it exists before startApp, but OnAppInited must call
	 * init on it before the sound settings are applied.
	 */
	private SoundManager soundPlayerManager = new SoundManager();
	private BitmapFont defaultBitmapFont;
	/**
	 * Guards the one-time setup in startApp and decides whether close saves anything; destroyApp
	 * resets it, so a second close skips the saves.
	 */
	private boolean initialized = false;
    
	/**
	 * Defaults below stay in effect when the Settings store has no record yet, because
	 * loadSettings then fails before assigning any field.
	 */
	public boolean settingsSoundsOn = false;
	public byte settingsSoundsVolume = 1;
	public boolean settingsSwapModeHelpShow = true;
	public boolean settingsSlideModeHelpShow = true;
	
	/**
	 * Count of used slots in the name and score arrays below; saveHighScores and loadHighScores
	 * walk only the first this-many entries.
	 */
	public int highScoresSwapNum = 0;
	public String[] highScoresSwapName = new String[5];
	public int[] highScoresSwapScore = new int[5];

	public int highScoresSlideNum = 0;
	public String[] highScoresSlideName = new String[5]; 
	public int[] highScoresSlideScore = new int[5]; 
	
	
	/**
	 * When false, the save methods write only this flag, and the load methods read only this flag
	 * and leave every other save field untouched.
	 */
	public boolean saveSwapValid; 
	/**
	 * Always saved and loaded as the full 5 by 5 grid, whatever the matrix size value below holds.
	 */
	public byte[][] saveSwapGameBoardState = new byte[5][5]; 
	public byte saveSwapGameBoardCellSelectCol;
	public byte saveSwapGameBoardCellSelectRow;
	public byte saveSwapGameBoardCellSelectedCol;
	public byte saveSwapGameBoardCellSelectedRow;
	public byte saveSwapGameBoardCellEmptyCol;
	public byte saveSwapGameBoardCellEmptyRow;
	public byte saveSwapGameBoardMatrixSize; 
	public boolean saveSwapCellSelected; 
	/**
	 * Stored only for swap mode; the slide mode save has no matching grid.
	 */
	public boolean[][] saveSwapGameBoardCellScored = new boolean[5][5]; 
	public byte saveSwapCurrentLevel; 
	public int saveSwapPlayerScore;
	public int saveSwapPlayerGameMovesTotal;
	public int saveSwapPlayerGameGoodMovesTotal;
	public int saveSwapPlayerGameGoodMovesInRow;
	public int saveSwapPlayerGameGoodMovesInRowTotal;
	public int saveSwapPlayerGameBadMovesTotal;
	public int saveSwapPlayerGameTimeMinutes;
	public int saveSwapPlayerGameTimeSeconds;
	public boolean saveSwapPlayerNumberingWasEnabled;
	public int saveSwapPlayerMovesTotal;
	public int saveSwapPlayerGoodMovesTotal;
	public int saveSwapPlayerGoodMovesInRow;
	public int saveSwapPlayerGoodMovesInRowTotal;
	public int saveSwapPlayerBadMovesTotal;
	public int saveSwapPlayerTimeMinutes;
	public int saveSwapPlayerTimeSeconds;
	public int saveSwapPlayerTimeUpdateDelta;

	public boolean saveSlideValid;
	public byte[][] saveSlideGameBoardState = new byte[5][5]; 
	public byte saveSlideGameBoardCellSelectCol;
	public byte saveSlideGameBoardCellSelectRow;
	public byte saveSlideGameBoardCellSelectedCol;
	public byte saveSlideGameBoardCellSelectedRow;
	public byte saveSlideGameBoardCellEmptyCol;
	public byte saveSlideGameBoardCellEmptyRow;
	public byte saveSlideGameBoardMatrixSize;
	public boolean saveSlideCellSelected; 
	public byte saveSlideCurrentLevel;
	public int saveSlidePlayerScore;
	public int saveSlidePlayerGameMovesTotal;
	public int saveSlidePlayerGameGoodMovesTotal;
	public int saveSlidePlayerGameGoodMovesInRow;
	public int saveSlidePlayerGameGoodMovesInRowTotal;
	public int saveSlidePlayerGameBadMovesTotal;
	public int saveSlidePlayerGameTimeMinutes;
	public int saveSlidePlayerGameTimeSeconds;
	public boolean saveSlidePlayerNumberingWasEnabled;
	public int saveSlidePlayerMovesTotal;
	public int saveSlidePlayerGoodMovesTotal;
	public int saveSlidePlayerGoodMovesInRow;
	public int saveSlidePlayerGoodMovesInRowTotal;
	public int saveSlidePlayerBadMovesTotal;
	public int saveSlidePlayerTimeMinutes;
	public int saveSlidePlayerTimeSeconds;
	public int saveSlidePlayerTimeUpdateDelta;
	
	
  	/**
  	 * Registers the instance for getMIDlet; heavy setup waits for startApp.
  	 */
  	public PixMasterWTDemo()
  	{    
  		midlet = this;
  		
  		initialized = false;
  	}  	
  	
	/**
	 * The first call creates the font and canvas, marks the MIDlet initialized and shows the
	 * splash screen through OnShowSplashScreen, which also sets the display, hence the early
	 * return. Later calls, such as a resume, look at the canvas state: in gameState 4 a nonzero
	 * pauseState is forced to 1, states 5 to 8 are left as they are, and any other state gets its
	 * menu refreshed before the canvas is shown again.
	 */
	public void startApp()
	{
		if (!initialized)
		{
			// The two numbers are passed straight to the BitmapFont constructor along with the
			// image path.
			defaultBitmapFont = new BitmapFont("/font.png", 9, 10);
			
			gameScreen = new PuzzleCanvas();
			gameScreen.setFullScreenMode(true);
							
			initialized = true;
			
			OnShowSplashScreen();
			return;
		}
		else
		if (gameScreen.gameState == 4)
		{
			// A pauseState of 0 is left at 0; any other value becomes 1.
			if (gameScreen.pauseState != 0)
			{
				gameScreen.pauseState = 1;
			}
		}
		else if ((gameScreen.gameState != 5) && 
			(gameScreen.gameState != 6) && 
			(gameScreen.gameState != 7) &&
			(gameScreen.gameState != 8))
		{
			gameScreen.refreshMenu();
		}

		// Reached on every resume path, including gameState 4 through 8, so the canvas is always
		// made current again.
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	public void pauseApp() 
	{
	
	}

	/**
	 * Stops the canvas thread only if startApp built the canvas; clearing the flag afterwards
	 * keeps close from saving twice.
	 */
	public void destroyApp(boolean unconditional) 
	{
		if (this.initialized) 
		{
			this.gameScreen.stopGameThread();
		}
		this.initialized = false;
	}
	
	/**
	 * Static access point used to reach the single running MIDlet and, through it, the shared data
	 * fields.
	 */
	public static final PixMasterWTDemo getMIDlet() {    return midlet;  }
	public BitmapFont getDefaultBitmapFont() {    return defaultBitmapFont;  }
	
	public final SoundManager getSoundPlayerManager() {    return this.soundPlayerManager;  }
	public final PuzzleCanvas getGameScreen() {    return gameScreen;  }
  	
	/**
	 * Saves happen only when initialized is still true, so calling close after destroyApp just
	 * exits. Music stops before the writes, and exceptions from destroyApp or notifyDestroyed are
	 * swallowed so shutdown does not fail.
	 */
	public void close()
	{
		if (this.initialized) 
		{
			stopMusic();
		
			saveSettings();
			saveHighScores();
			saveSwapGame();
			saveSlideGame();
		}
		
		try
		{
			destroyApp(true);
			notifyDestroyed();
		}
		catch (Exception ex)
		{
		}
	}	

		
	/**
	 * The sound manager is initialized before loading settings, so the loaded sound flag can be
	 * applied to a ready manager. Each load method handles its own errors, so a missing or broken
	 * store leaves only its own fields at their defaults.
	 */
	public void OnAppInited()
	{
		soundPlayerManager.init();
		
		loadSettings();
		loadHighScores();
		loadSwapGame();
		loadSlideGame();
	}
	
	/**
	 * Asks the platform to open an external page and then closes the app whether or not the
	 * request succeeded; any exception from platformRequest is ignored.
	 */
	public void OnOpenBuyLink()
	{
		try
		{
			platformRequest("http://wap.game-store.example/store.php?game=pmwt");
		}
		catch(Exception e)
		{
		}

		close();
	}

	public void OnShowSplashScreen()
	{
		// The canvas is suspended before being shown, so it appears without its game loop running.
		gameScreen.suspendGame();
			
		Display.getDisplay(this).setCurrent(gameScreen);
	}
	
	/**
	 * True when either mode holds a saved game, for example swap saved and slide not.
	 */
	public boolean isSaveGameValid()
	{
		if (isSwapModeSaveGameValid() || isSlideModeSaveGameValid())
	    	return true;
	    else
	    	return false;
	}
	
	public boolean isSwapModeSaveGameValid()
	{
		return saveSwapValid;	
	}

	public boolean isSlideModeSaveGameValid()
	{
		return saveSlideValid;	
	}

	
	/**
	 * Applies the current settingsSoundsOn value: true starts the sound manager, false halts it.
	 */
	public void updateSoundsOnOff()
	{
		if (this.settingsSoundsOn)
	        this.soundPlayerManager.start();
		else
	        this.soundPlayerManager.halt();
	}
	    
	public void playMusic()
	{
		// sound index 1 is the music track, -1 repeats it endlessly
		this.soundPlayerManager.play((byte) 1, -1);
	}
	    
	public void stopMusic()
	{
		// Uses the same sound index that playMusic starts.
		this.soundPlayerManager.stop((byte) 1);
	}
	    
    /**
     * Deletes and recreates the store so it always holds exactly one record. The record is four
     * bytes: sound flag, volume byte and the two help flags. Any IO or RMS failure is printed and
     * the previous settings on storage are lost, because the delete has already happened.
     */
    public void saveSettings()
	{
    	RecordStore rs = null;
		
		try {
			try {
				// A missing store is normal on first run and is ignored.
				RecordStore.deleteRecordStore("Settings");
			} catch(RecordStoreNotFoundException e) {
			}
			
			rs = RecordStore.openRecordStore("Settings", true);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(this.settingsSoundsOn);
			dos.writeByte(this.settingsSoundsVolume);
			dos.writeBoolean(this.settingsSwapModeHelpShow);
			dos.writeBoolean(this.settingsSlideModeHelpShow);
			
			dos.flush();
			byte[] data = baos.toByteArray();
			// After the delete the new store is empty, so setRecord on id 1 throws
			// InvalidRecordIDException and addRecord creates the record, which is given id 1 as
			// the first record of a fresh store.
			try {				
				rs.setRecord(1, data, 0, data.length);
			} catch (InvalidRecordIDException e) {
				rs.addRecord(data, 0, data.length);
			}
			dos.close();
			baos.close();
		} catch (IOException e) {
			System.out.println("IOException: " + e);
		} catch (RecordStoreException e) {
			System.out.println("RSException: " + e);
		} finally {
			// Closing in finally releases the store even when writing failed; close errors are
			// ignored.
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
	}

    /**
     * Reads the four settings in the same order saveSettings writes them. On first run the store
     * is created empty, getRecord(1) throws InvalidRecordIDException, which is a
     * RecordStoreException, and the fields keep their defaults.
     */
    public void loadSettings()
	{
    	RecordStore rs = null;

   		try 
   		{
   			rs = RecordStore.openRecordStore("Settings",true);
   			ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
   			DataInputStream dis = new DataInputStream(bais);

   			this.settingsSoundsOn = dis.readBoolean();
  			this.settingsSoundsVolume = dis.readByte();
 			this.settingsSwapModeHelpShow = dis.readBoolean();		
 			this.settingsSlideModeHelpShow = dis.readBoolean();		
   			
   			dis.close();
   			bais.close();

   			// The store is already closed here on success, so the close in finally then throws
   			// RecordStoreNotOpenException, which is caught and ignored.
   			rs.closeRecordStore();
   		} 
   		catch (IOException e) 
   		{
   			System.out.println("IOException: " + e);  
   		} 
   		catch (RecordStoreException e) 
   		{
   			System.out.println("RSException: " + e); 
   		}
		finally
		{
			try
			{
				if (rs != null)
					rs.closeRecordStore();
			}
			catch(RecordStoreNotOpenException e)
			{
			}
			catch(RecordStoreException e)
			{
			}
		}
   			
	}
	
    /**
     * Layout: swap count as an int, then that many pairs of UTF name and int score, then the same
     * for slide. For example one swap entry named "AB" with score 10 and no slide entries gives 4
     * + 2 + 2 + 4 + 4 = 16 bytes, since writeUTF adds a two-byte length before the characters.
     */
    public void saveHighScores()
	{
    	RecordStore rs = null;
		
		try {
			try {
				RecordStore.deleteRecordStore("HighScores");
			} catch(RecordStoreNotFoundException e) {
			}
			
			rs = RecordStore.openRecordStore("HighScores", true);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(this.highScoresSwapNum);

			for (int i=0; i<this.highScoresSwapNum; i++)
			{
				// writeUTF needs a non-null string, so every slot below the count must hold a
				// name.
				dos.writeUTF(this.highScoresSwapName[i]);
				dos.writeInt(this.highScoresSwapScore[i]);
			}

			dos.writeInt(this.highScoresSlideNum);

			for (int i=0; i<this.highScoresSlideNum; i++)
			{
				dos.writeUTF(this.highScoresSlideName[i]);
				dos.writeInt(this.highScoresSlideScore[i]);
			}
			
			dos.flush();
			byte[] data = baos.toByteArray();
			try {				
				rs.setRecord(1, data, 0, data.length);
			} catch (InvalidRecordIDException e) {
				rs.addRecord(data, 0, data.length);
			}
			dos.close();
			baos.close();
		} catch (IOException e) {
			System.out.println("IOException: " + e);
		} catch (RecordStoreException e) {
			System.out.println("RSException: " + e);
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
	}

    /**
     * Each count is read before its entries, and the entries land in the fixed five-slot arrays in
     * stored order. If reading stops partway, fields read so far keep their new values and the
     * rest keep their old ones.
     */
    public void loadHighScores()
	{
    	RecordStore rs = null;

   		try 
   		{
   			rs = RecordStore.openRecordStore("HighScores",true);
   			ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
   			DataInputStream dis = new DataInputStream(bais);

   			this.highScoresSwapNum = dis.readInt();

			for (int i=0; i<this.highScoresSwapNum; i++)
			{
				this.highScoresSwapName[i] = dis.readUTF();
				this.highScoresSwapScore[i] = dis.readInt();
			}

			this.highScoresSlideNum = dis.readInt();

			for (int i=0; i<this.highScoresSlideNum; i++)
			{
				this.highScoresSlideName[i] = dis.readUTF();
				this.highScoresSlideScore[i] = dis.readInt();
			}

   			dis.close();
   			bais.close();
   			
   			rs.closeRecordStore();
   		} 
   		catch (IOException e) 
   		{
   			System.out.println("IOException: " + e);  
   		} 
   		catch (RecordStoreException e) 
   		{
   			System.out.println("RSException: " + e); 
   		}
		finally
		{
			try
			{
				if (rs != null)
					rs.closeRecordStore();
			}
			catch(RecordStoreNotOpenException e)
			{
			}
			catch(RecordStoreException e)
			{
			}
		}
   			
	}

    /**
     * Writes the validity flag and, only when it is true, the whole swap state, 125 bytes in all:
     * 1 flag, 25 board bytes, 7 position and size bytes, 1 selection flag, 25 scored flags, 1
     * level byte, 8 game ints, 1 numbering flag and 8 player ints. An invalid save is a single
     * byte.
     */
    public void saveSwapGame()
	{
		int i;
		int j;
    	RecordStore rs = null;
		
		try {
			try {
				RecordStore.deleteRecordStore("SaveSwapMode");
			} catch(RecordStoreNotFoundException e) {
			}
			
			rs = RecordStore.openRecordStore("SaveSwapMode", true);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeBoolean(this.saveSwapValid);
			if (this.saveSwapValid)
			{
				// Row index i runs outer and column j inner, and loadSwapGame reads in the same
				// order.
				for (i=0; i<5; i++)
					for (j=0; j<5; j++)
						dos.writeByte(this.saveSwapGameBoardState[i][j]);
				dos.writeByte(this.saveSwapGameBoardCellSelectCol);
				dos.writeByte(this.saveSwapGameBoardCellSelectRow);
				dos.writeByte(this.saveSwapGameBoardCellSelectedCol);
				dos.writeByte(this.saveSwapGameBoardCellSelectedRow);
				dos.writeByte(this.saveSwapGameBoardCellEmptyCol);
				dos.writeByte(this.saveSwapGameBoardCellEmptyRow);
				dos.writeByte(this.saveSwapGameBoardMatrixSize);
				dos.writeBoolean(this.saveSwapCellSelected);
				
				for (i=0; i<5; i++)
					for (j=0; j<5; j++)
						dos.writeBoolean(this.saveSwapGameBoardCellScored[i][j]);
						
				dos.writeByte(this.saveSwapCurrentLevel);
				
				// The first group of counters is the per-game totals, written before the numbering
				// flag; the second group follows it and ends with the time update delta.
				dos.writeInt(this.saveSwapPlayerScore);
				dos.writeInt(this.saveSwapPlayerGameMovesTotal);
				dos.writeInt(this.saveSwapPlayerGameGoodMovesTotal);
				dos.writeInt(this.saveSwapPlayerGameGoodMovesInRow);
				dos.writeInt(this.saveSwapPlayerGameGoodMovesInRowTotal);
				dos.writeInt(this.saveSwapPlayerGameBadMovesTotal);
				dos.writeInt(this.saveSwapPlayerGameTimeMinutes);
				dos.writeInt(this.saveSwapPlayerGameTimeSeconds);
				dos.writeBoolean(this.saveSwapPlayerNumberingWasEnabled);
				
				dos.writeInt(this.saveSwapPlayerMovesTotal);
				dos.writeInt(this.saveSwapPlayerGoodMovesTotal);
				dos.writeInt(this.saveSwapPlayerGoodMovesInRow);
				dos.writeInt(this.saveSwapPlayerGoodMovesInRowTotal);
				dos.writeInt(this.saveSwapPlayerBadMovesTotal);
				dos.writeInt(this.saveSwapPlayerTimeMinutes);
				dos.writeInt(this.saveSwapPlayerTimeSeconds);
				dos.writeInt(this.saveSwapPlayerTimeUpdateDelta);
			}
			
			dos.flush();
			byte[] data = baos.toByteArray();
			try {				
				rs.setRecord(1, data, 0, data.length);
			} catch (InvalidRecordIDException e) {
				rs.addRecord(data, 0, data.length);
			}
			dos.close();
			baos.close();
		} catch (IOException e) {
			System.out.println("IOException: " + e);
		} catch (RecordStoreException e) {
			System.out.println("RSException: " + e);
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
	}

    /**
     * Mirrors saveSwapGame field for field. A missing record or a short read leaves saveSwapValid
     * at its prior value or at what was already read, and the error is only printed.
     */
    public void loadSwapGame()
	{
		int i;
		int j;
    	RecordStore rs = null;

   		try 
   		{
   			rs = RecordStore.openRecordStore("SaveSwapMode",true);
   			ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
   			DataInputStream dis = new DataInputStream(bais);

   			// A false flag ends the read here, leaving the other swap fields as they were.
   			this.saveSwapValid = dis.readBoolean();
   			if (this.saveSwapValid)
   			{
				for (i=0; i<5; i++)
					for (j=0; j<5; j++)
						this.saveSwapGameBoardState[i][j] = dis.readByte();
				this.saveSwapGameBoardCellSelectCol = dis.readByte();
				this.saveSwapGameBoardCellSelectRow = dis.readByte();
				this.saveSwapGameBoardCellSelectedCol = dis.readByte();
				this.saveSwapGameBoardCellSelectedRow = dis.readByte();
				this.saveSwapGameBoardCellEmptyCol = dis.readByte();
				this.saveSwapGameBoardCellEmptyRow = dis.readByte();
				this.saveSwapGameBoardMatrixSize = dis.readByte();
				this.saveSwapCellSelected = dis.readBoolean();
				
				for (i=0; i<5; i++)
					for (j=0; j<5; j++)
						this.saveSwapGameBoardCellScored[i][j] = dis.readBoolean();
						
				this.saveSwapCurrentLevel = dis.readByte();
				
				this.saveSwapPlayerScore = dis.readInt();
				this.saveSwapPlayerGameMovesTotal = dis.readInt();
				this.saveSwapPlayerGameGoodMovesTotal = dis.readInt();
				this.saveSwapPlayerGameGoodMovesInRow = dis.readInt();
				this.saveSwapPlayerGameGoodMovesInRowTotal = dis.readInt();
				this.saveSwapPlayerGameBadMovesTotal = dis.readInt();
				this.saveSwapPlayerGameTimeMinutes = dis.readInt();
				this.saveSwapPlayerGameTimeSeconds = dis.readInt();
				this.saveSwapPlayerNumberingWasEnabled = dis.readBoolean();
				
				this.saveSwapPlayerMovesTotal = dis.readInt();
				this.saveSwapPlayerGoodMovesTotal = dis.readInt();
				this.saveSwapPlayerGoodMovesInRow = dis.readInt();
				this.saveSwapPlayerGoodMovesInRowTotal = dis.readInt();
				this.saveSwapPlayerBadMovesTotal = dis.readInt();
				this.saveSwapPlayerTimeMinutes = dis.readInt();
				this.saveSwapPlayerTimeSeconds = dis.readInt();
				this.saveSwapPlayerTimeUpdateDelta = dis.readInt();
			}

   			// As in loadSettings, this early close makes the close in finally throw, and that
   			// exception is swallowed.
   			dis.close();
   			bais.close();
   			
   			rs.closeRecordStore();
   		} 
   		catch (IOException e) 
   		{
   			System.out.println("IOException: " + e);  
   		} 
   		catch (RecordStoreException e) 
   		{
   			System.out.println("RSException: " + e); 
   		}
		finally
		{
			try
			{
				if (rs != null)
					rs.closeRecordStore();
			}
			catch(RecordStoreNotOpenException e)
			{
			}
			catch(RecordStoreException e)
			{
			}
		}
   			
	}

    /**
     * Same layout as saveSwapGame without the 25 scored flags, so a valid slide save is 100 bytes
     * and an invalid one is a single byte.
     */
    public void saveSlideGame()
	{
		int i;
		int j;
    	RecordStore rs = null;
		
		try {
			try {
				RecordStore.deleteRecordStore("SaveSlideMode");
			} catch(RecordStoreNotFoundException e) {
			}
			
			rs = RecordStore.openRecordStore("SaveSlideMode", true);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			dos.writeBoolean(this.saveSlideValid);
			if (this.saveSlideValid)
			{
				for (i=0; i<5; i++)
					for (j=0; j<5; j++)
						dos.writeByte(this.saveSlideGameBoardState[i][j]);
				dos.writeByte(this.saveSlideGameBoardCellSelectCol);
				dos.writeByte(this.saveSlideGameBoardCellSelectRow);
				dos.writeByte(this.saveSlideGameBoardCellSelectedCol);
				dos.writeByte(this.saveSlideGameBoardCellSelectedRow);
				dos.writeByte(this.saveSlideGameBoardCellEmptyCol);
				dos.writeByte(this.saveSlideGameBoardCellEmptyRow);
				dos.writeByte(this.saveSlideGameBoardMatrixSize);
				dos.writeBoolean(this.saveSlideCellSelected);
				
				// The level byte follows the selection flag directly, since slide mode stores no
				// scored grid.
				dos.writeByte(this.saveSlideCurrentLevel);
				
				dos.writeInt(this.saveSlidePlayerScore);
				dos.writeInt(this.saveSlidePlayerGameMovesTotal);
				dos.writeInt(this.saveSlidePlayerGameGoodMovesTotal);
				dos.writeInt(this.saveSlidePlayerGameGoodMovesInRow);
				dos.writeInt(this.saveSlidePlayerGameGoodMovesInRowTotal);
				dos.writeInt(this.saveSlidePlayerGameBadMovesTotal);
				dos.writeInt(this.saveSlidePlayerGameTimeMinutes);
				dos.writeInt(this.saveSlidePlayerGameTimeSeconds);
				dos.writeBoolean(this.saveSlidePlayerNumberingWasEnabled);
				
				dos.writeInt(this.saveSlidePlayerMovesTotal);
				dos.writeInt(this.saveSlidePlayerGoodMovesTotal);
				dos.writeInt(this.saveSlidePlayerGoodMovesInRow);
				dos.writeInt(this.saveSlidePlayerGoodMovesInRowTotal);
				dos.writeInt(this.saveSlidePlayerBadMovesTotal);
				dos.writeInt(this.saveSlidePlayerTimeMinutes);
				dos.writeInt(this.saveSlidePlayerTimeSeconds);
				dos.writeInt(this.saveSlidePlayerTimeUpdateDelta);
			}
			
			dos.flush();
			byte[] data = baos.toByteArray();
			try {				
				rs.setRecord(1, data, 0, data.length);
			} catch (InvalidRecordIDException e) {
				rs.addRecord(data, 0, data.length);
			}
			dos.close();
			baos.close();
		} catch (IOException e) {
			System.out.println("IOException: " + e);
		} catch (RecordStoreException e) {
			System.out.println("RSException: " + e);
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
	}

    /**
     * Mirrors saveSlideGame; it must skip the scored grid too, or every field after the selection
     * flag would be read from the wrong offset.
     */
    public void loadSlideGame()
	{
		int i;
		int j;
    	RecordStore rs = null;

   		try 
   		{
   			rs = RecordStore.openRecordStore("SaveSlideMode",true);
   			ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
   			DataInputStream dis = new DataInputStream(bais);

   			// When this reads false, none of the slide fields below are changed.
   			this.saveSlideValid = dis.readBoolean();
   			if (this.saveSlideValid)
   			{
				for (i=0; i<5; i++)
					for (j=0; j<5; j++)
						this.saveSlideGameBoardState[i][j] = dis.readByte();
				this.saveSlideGameBoardCellSelectCol = dis.readByte();
				this.saveSlideGameBoardCellSelectRow = dis.readByte();
				this.saveSlideGameBoardCellSelectedCol = dis.readByte();
				this.saveSlideGameBoardCellSelectedRow = dis.readByte();
				this.saveSlideGameBoardCellEmptyCol = dis.readByte();
				this.saveSlideGameBoardCellEmptyRow = dis.readByte();
				this.saveSlideGameBoardMatrixSize = dis.readByte();
				this.saveSlideCellSelected = dis.readBoolean();
				
				this.saveSlideCurrentLevel = dis.readByte();
				
				this.saveSlidePlayerScore = dis.readInt();
				this.saveSlidePlayerGameMovesTotal = dis.readInt();
				this.saveSlidePlayerGameGoodMovesTotal = dis.readInt();
				this.saveSlidePlayerGameGoodMovesInRow = dis.readInt();
				this.saveSlidePlayerGameGoodMovesInRowTotal = dis.readInt();
				this.saveSlidePlayerGameBadMovesTotal = dis.readInt();
				this.saveSlidePlayerGameTimeMinutes = dis.readInt();
				this.saveSlidePlayerGameTimeSeconds = dis.readInt();
				this.saveSlidePlayerNumberingWasEnabled = dis.readBoolean();
				
				this.saveSlidePlayerMovesTotal = dis.readInt();
				this.saveSlidePlayerGoodMovesTotal = dis.readInt();
				this.saveSlidePlayerGoodMovesInRow = dis.readInt();
				this.saveSlidePlayerGoodMovesInRowTotal = dis.readInt();
				this.saveSlidePlayerBadMovesTotal = dis.readInt();
				this.saveSlidePlayerTimeMinutes = dis.readInt();
				this.saveSlidePlayerTimeSeconds = dis.readInt();
				this.saveSlidePlayerTimeUpdateDelta = dis.readInt();
			}

   			// Stream close calls on byte-array streams release no resources; the record store
   			// close is the one that matters.
   			dis.close();
   			bais.close();
   			
   			rs.closeRecordStore();
   		} 
   		catch (IOException e) 
   		{
   			System.out.println("IOException: " + e);  
   		} 
   		catch (RecordStoreException e) 
   		{
   			System.out.println("RSException: " + e); 
   		}
		finally
		{
			try
			{
				if (rs != null)
					rs.closeRecordStore();
			}
			catch(RecordStoreNotOpenException e)
			{
			}
			catch(RecordStoreException e)
			{
			}
		}
   			
	}

}
