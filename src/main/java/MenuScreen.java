/*
 * A canvas that draws a menu over a prebuilt background, moves a highlight with up and down keys
 * and dispatches the chosen row by screenState and selectedIndex. Rows lead to starting a game, a
 * level list, sound toggles, a score table or text forms. Progress, scores and sound settings
 * persist in record stores, which initRecordStores seeds on first access. The static currentItems,
 * scores and savedLevel are shared between instance and static methods, so readSavedLevel must
 * fill savedLevel before setScreen(SCREEN_LEVELS) sizes the level list. addScore blocks in
 * promptName until awaitingName is cleared by another thread.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

// The MenuScreen class handles the application's menu system
public class MenuScreen extends BaseCanvas implements CommandListener {

	private RoadToNowhere midlet;
	/**
	 * Created lazily in startGame when null, and set to null on exit.
	 */
	private GameScreen game;
	/**
	 * Static and built once by loadImages; releaseResources nulls it, so the next loadImages call
	 * rebuilds it.
	 */
	private static Image background;

	/**
	 * Rows 1 to 7 of selectedIndex map to cases 1 to 7 of handleSelect; entry 0 is overwritten in
	 * the constructor, and because the array is static that change is seen by every instance.
	 */
	private static String[] menuItems = {"yjdfz buhf", "pfuhepbnm buhe", "yfcnhjqrb", "htrjhls", "ghfdbkf", "j yfc", "ds[jl"};
	
	/**
	 * Base labels for the two settings rows; the on/off suffix is appended when the rows are
	 * built.
	 */
	private final static String[] toggleLabels = {"pder", "db,hfwbz"};	
	/**
	 * Index 1 is appended when a setting is on, index 0 when it is off.
	 */
	private static String[] toggleSuffixes = {" - dsrk"," - drk"};
	
	/**
	 * Rows currently drawn and navigated; its length is the upper bound of selectedIndex.
	 */
	private static String[] currentItems;
	private final int centerX = getWidth() / 2;
	
	/**
	 * Running row position: paint resets it to menuTop and advances it before each row.
	 */
	private int textY;

	public final static byte SCREEN_MAIN = 1;
	public final static byte SCREEN_SCORE = 2;
	public final static byte SCREEN_SETTINGS = 3;
	public final static byte SCREEN_LEVELS = 4;
	public final static byte SCREEN_DESCRIPTION = 5;
	public final static byte SCREEN_NAME = 6;	
	public final static byte SCREEN_ABOUT = 7;	

	public byte screenState = SCREEN_MAIN;
	/**
	 * Highest unlocked level from the level store, or -1 until readSavedLevel finds a record;
	 * setScreen uses it as the level-list length.
	 */
	private static int savedLevel = -1;
	
	public static Vector scores;
	
	private boolean resumeEnabled;
	
	private Form infoForm;
	
	/**
	 * Cleared at the start of handleSelect so key presses are ignored while an action runs;
	 * setScreen sets it again.
	 */
	private boolean inputEnabled;

	// Will highlight selected menu item
	private byte selectedIndex = 1;

	private final int rowHeight = 15;
	/**
	 * Derived from the title image height, so loadImages must run before it is assigned.
	 */
	private final int menuTop;

	/**
	 * Main and settings rows share this spacing; levels use subItemSpacing and scores use
	 * scoreSpacing.
	 */
	private final int itemSpacing;
	private final int subItemSpacing;
	private final int scoreSpacing;
	
	private static int highlightX;
	private static int highlightY;
	private static int highlightWidth;
	private static int highlightHeight;
	
	/**
	 * Shared by the info forms and the name TextBox; commandAction tells them apart by
	 * screenState.
	 */
	public Command nextCommand = new Command("Dalee", Command.OK, 1);	
	public String playerName = null;
	/**
	 * Polled by the busy loop in promptName and written from commandAction, so volatile makes the
	 * write visible to the waiting thread.
	 */
	public volatile boolean awaitingName = false;
		
	public MenuScreen(RoadToNowhere midlet, GameScreen game, boolean resume) {

		try {
			loadImages();
		} catch (IOException e) {
			e.printStackTrace();
		}

		currentItems = menuItems;
		menuTop = Assets.titleHeight * 8 / 10;
		// Free height below the title and above the select strip split into length + 1 gaps, e.g.
		// a 176-pixel canvas with a 40-pixel menuTop and a 16-pixel strip gives (176 - 56) / 8 =
		// 15.
		itemSpacing = (getHeight() - (menuTop + Assets.selectHeight)) / (currentItems.length + 1);
		subItemSpacing = (getHeight() - (menuTop + Assets.selectHeight)) / (GameLevel.levelFileSizes.length + 1);
		// Eight gaps leave room for up to seven score rows.
		scoreSpacing = (getHeight() - (menuTop + Assets.selectHeight)) / 8;

		resumeEnabled = resume;
		this.midlet = midlet;

		loadFont();
		this.game = game;
		
		// Row 1 label depends on whether a game can be resumed.
		if (resume) {
			menuItems[0] = "yjdfz buhf";
		} else {
			menuItems[0] = "ghjljk;bnm";
		}
		setScreen(SCREEN_MAIN);
	}

	/**
	 * Builds a fixed 132 by 176 background: red fill, title at the top left, a light grey strip at
	 * the bottom with the select image at its left and the back image at its right. It also
	 * records the title and select heights in Assets for layout.
	 */
	public static void loadImages() throws IOException {
		if (background != null)
			return;

		background = Image.createImage(132, 176);
		Graphics g = background.getGraphics();

		g.setColor(0xEA0101);
		g.fillRect(0, 0, 132, 176);

		Image title = Image.createImage("/title_small.png");
		Assets.titleHeight = title.getHeight();
		g.drawImage(title, 1, 1, Graphics.TOP | Graphics.LEFT);

		Image select = Image.createImage("/select.png");
		Assets.selectHeight = select.getHeight();

		g.setColor(0xDADADA);
		// The strip starts one select-image height above the bottom edge and is one pixel taller
		// than that image.
		g.fillRect(0, 176 - select.getHeight(), 132, select.getHeight() + 1);
		g.drawImage(select, 0, 176, Graphics.BOTTOM | Graphics.LEFT);

		Image softkeys = Image.createImage("/back.png");
		g.drawImage(softkeys, 132, 176, Graphics.BOTTOM | Graphics.RIGHT);

	}

	public static void loadFont() {
		// Glyphs are 8 by 8 cells in the font image.
		BitmapFont.loadFont("/font_rus.png", 8, 8);
	}

	/**
	 * Resets the selection to the first row and picks the rows for the new screen; screens without
	 * a case keep the previous currentItems.
	 */
	public void setScreen(byte newScreen) {
		
		screenState = newScreen;		
		selectedIndex = 1;

		switch (screenState) {
		
		case SCREEN_MAIN:
			
			currentItems = menuItems;
			break;
			
		case SCREEN_SETTINGS:
			
			// A fresh array, so appending suffixes later never writes into menuItems or
			// toggleLabels.
			currentItems = new String[2];
			currentItems[0] = toggleLabels[0];
			currentItems[1] = toggleLabels[1];		
			break;
			
		case SCREEN_LEVELS:
			// One row per unlocked level, labelled with a prefix and 1 to savedLevel, so row n
			// starts level n.
			String[] levels = new String[savedLevel];
			
			for (int i = 0; i < levels.length; i++) 
			{	
				levels[i] = new StringBuffer().append("ehjdtym ").append(String.valueOf(i + 1)).toString();							
			}
			currentItems = levels;
			break;
		}
		inputEnabled = true;
	}

	public synchronized void keyPressed(int key) {		
		if (!inputEnabled) {
			return;
		}
		byte action = (byte) getGameAction(key);

		// Move up or down through menu items
		switch (action) {

		case UP:
			selectedIndex--;
			break;
		case DOWN:
			selectedIndex++;
			break;
		}

		// Wrap from top to bottom
		switch (action) {
		case UP:
		case DOWN:
			// Wraps both ends, e.g. with 7 rows DOWN from 7 gives 8, then 8 - 1 = 7, 7 % 7 = 0, +
			// 1 = 1; UP from 1 gives 0, which jumps to 7.
			if (selectedIndex <= 0) {
                                selectedIndex = (byte) currentItems.length;
			} else {			
                                selectedIndex--;
                                selectedIndex %= currentItems.length;
                                selectedIndex++;
			}
			this.repaint();
			break;
		}

		// Raw key codes for selecting an item and returning to the main menu
		switch (key) {
		// These raw codes select the highlighted row; -4 returns to the main menu.
		case -26:
		case -1:			
			handleSelect();
			break;		
		case -4:
			setScreen(SCREEN_MAIN);
			this.repaint();
			break;
		}

	}
	
	/**
	 * Seeds all stores only once: if the init store already has a record it returns at once,
	 * otherwise it recreates the scores store with seven placeholder entries, the level store with
	 * level 1 and the settings store with both sounds on, then writes the marker record.
	 */
	private static void initRecordStores() throws RecordStoreException
	{		
		RecordStore initStore = null;
		try {
			initStore = RecordStore.openRecordStore(Assets.initStoreName, true);
		} catch (RecordStoreNotFoundException rne) {
			rne.printStackTrace();
		}
		if (initStore == null)
		{
			return;
		}
		if (initStore.getNumRecords() > 0)
		{
			initStore.closeRecordStore();
			return;
		}
		try 
		{
	    	  // listRecordStores returns null when the suite owns no stores; deleting a store that
	    	  // does not exist throws RecordStoreNotFoundException, which is caught.
	    	  if (RecordStore.listRecordStores() != null)
	    	  {
	    		  RecordStore.deleteRecordStore(Assets.scoresStoreName);
	    	  }
    	} 
		catch (RecordStoreNotFoundException rne)
    	{    		
    		rne.printStackTrace();    		
    	}
		RecordStore s = RecordStore.openRecordStore(Assets.scoresStoreName, true);			
		
		scores = new Vector();
		
		for (int i = 0; i < 7; ++i)
		{
			ScoreEntry se = new ScoreEntry();
			se.name = "pusto";
			se.score = 0;
		
			scores.addElement(se);
		}
		
		for (int i = 0; i < scores.size() && i < 7; i++) 
		{
			ScoreEntry se = (ScoreEntry) scores.elementAt(i);
			// Each record is name:score; loadScores splits at the last colon, so a colon inside a
			// name survives.
			byte[] b = new StringBuffer().append(se.name).append(":").append(String.valueOf(se.score)).toString().getBytes();
			s.addRecord(b, 0, b.length);
		}
		s.closeRecordStore();
		
		// init levels		
    	  try 
    	  {
    		  if (RecordStore.listRecordStores() != null)
    		  {
    			  RecordStore.deleteRecordStore(Assets.levelStoreName);
    		  }
    	  } 
    	  catch (RecordStoreNotFoundException rne)
    	  {    		
    		  
    	  }
		s = RecordStore.openRecordStore(Assets.levelStoreName, true);
		byte[] b = new byte[1];
		b[0] = 1;
		s.addRecord(b, 0, b.length);
		s.closeRecordStore();
		
		try 
	    {
			  if (RecordStore.listRecordStores() != null)
			  {
				  RecordStore.deleteRecordStore(Assets.settingsStoreName);
			  }
		} 
		catch (RecordStoreNotFoundException rne)
		{    		

		}
		s = RecordStore.openRecordStore(Assets.settingsStoreName, true);
		
		// "1:1" means music on and vibration on, the format read by loadSoundSettings.
		b = new StringBuffer().append(1).append(":").append(1).toString().getBytes();
					
		s.addRecord(b, 0, b.length);
		s.closeRecordStore();
			
		b = new byte[1];
		b[0] = 1;
		// The marker is written last, so if an earlier step throws, the next call seeds everything
		// again.
		initStore.addRecord(b, 0, b.length);
		initStore.closeRecordStore();
	}
	
	/**
	 * Runs the action for the highlighted row on the current screen; branches that stay on the
	 * menu restore input through setScreen or directly.
	 */
	public void handleSelect() {
		
		inputEnabled = false;
			
		switch (screenState) {

		case SCREEN_MAIN:
			switch (selectedIndex) {
			
			case 1:
				this.releaseResources();
				this.startGame((byte) 1);
				break;
				
			case 2:
				boolean hasLevels = false;
				
				try
				{
					// The level list opens only when a saved level record was read.
					hasLevels = MenuScreen.readSavedLevel();
				}
				catch (RecordStoreException r)
				{
					r.printStackTrace();
					inputEnabled = true;
				}
				if (hasLevels)
				{
					this.setScreen(SCREEN_LEVELS);
					this.repaint();
				}
				break;

			case 3: 	
				boolean hasSettings = false;
				
				try
				{
					hasSettings = MenuScreen.loadSoundSettings();
				}
				catch (RecordStoreException r)
				{					
					r.printStackTrace();
					inputEnabled = true;
				}
				if (hasSettings)
				{					
					this.setScreen(SCREEN_SETTINGS);
					// setScreen built fresh labels, so each suffix is appended once to show the
					// loaded state.
					MenuScreen.currentItems[0] += toggleSuffixes[SoundManager.musicEnabled ? 1 : 0];
					MenuScreen.currentItems[1] += toggleSuffixes[SoundManager.vibrationEnabled ? 1 : 0];
					this.repaint();
				}			
				break;

			case 4:
				boolean hasScores = false;
	                        try
	                        {
               		                hasScores = MenuScreen.loadScores();
	                        }
        	                catch (RecordStoreException r)
                	        {
                        	      r.printStackTrace();
	                        }
				// The score screen is entered even if loading failed; it is repainted only when
				// scores were read.
				this.setScreen(SCREEN_SCORE);
				if (hasScores)
				{
					this.repaint();
				}
				break;

			case 5:
				this.setScreen(SCREEN_DESCRIPTION);
				infoForm = new Form("Instrukcii");
				infoForm.append("Po polurazrushenym dorogam i gorodam, v poiskah dovoennyh skladov prodovol'stvija i pripasov puteshestvujut voiny-odinochki, vyzhivshie v zhestokoy dorozhnoy voine.\nPrimi vyzov, i stan' Solo, kolesjashcim po post-jadernomu miru v poiskah prikljucheniy\n\nIgrok upravljaet avtomobilem, otstrelivajas' ot protivnikov i issleduja dorogi pustynnogo mira.\n\nUpravlenie:\n1 - perekljuchenie na predyduschuju stupen' korobki peredach\n3 - perekljuchenie na sledujuschuju stupen' korobki peredach\n2,8,6,4 - klavishi napravlenija\n5 - Ogon' !!!\n");
				infoForm.addCommand(nextCommand);
				infoForm.setCommandListener(this);
				// The form replaces this canvas until commandAction switches back.
				Display.getDisplay(midlet).setCurrent(infoForm);
				break;
			case 6:
				this.setScreen(SCREEN_ABOUT);
				infoForm = new Form("O nas");
				infoForm.append("Road to Nowhere\n\nVersion 1.0\nExampleStudio\nwww.\nexamplestudio.\nexample\n");
				infoForm.addCommand(nextCommand);
				infoForm.setCommandListener(this);
				Display.getDisplay(midlet).setCurrent(infoForm);
				break;
			case 7:
				// exit
				if (game!=null)
				{
					game = null;
				}
				midlet.notifyDestroyed();
				break;
			}
			
			break;

		case SCREEN_SCORE:						
			this.setScreen(SCREEN_MAIN);
			selectedIndex = 1;
			this.repaint();			
			break;

		case SCREEN_SETTINGS:
			// Row 1 toggles music, any other row vibration; labels are rebuilt from the base label
			// so suffixes do not stack.
			if (selectedIndex == 1) {
				SoundManager.musicEnabled = !SoundManager.musicEnabled;
				currentItems[0] = new StringBuffer().append(toggleLabels[0]).append(toggleSuffixes[SoundManager.musicEnabled ? 1 : 0]).toString();
			} else {
				SoundManager.vibrationEnabled = !SoundManager.vibrationEnabled;
				currentItems[1] = new StringBuffer().append(toggleLabels[1]).append(toggleSuffixes[SoundManager.vibrationEnabled ? 1 : 0]).toString();
			}
			try 
				{
					MenuScreen.saveSoundSettings();
				} 
				catch (RecordStoreException rse) 
				{
					rse.printStackTrace();
				}
			// Turning music off also stops any player already running.
			if (SoundManager.musicEnabled == false)
			{
				midlet.sound.stopSounds();
			}
			this.repaint();
			inputEnabled = true;
			break;
		case SCREEN_LEVELS:
			this.releaseResources();
			// Row n of the level list is level n, so the index is passed as the level.
			this.startGame(selectedIndex);
			break;	
		}

	}
	/**
	 * Shows the game screen, then starts it with the resume flag when resumeEnabled is set, or
	 * without it when coming from the level list.
	 */
	private void startGame(byte newLevel)
	{
		if (game == null) {
			game = new GameScreen(midlet);			
		}
		midlet.navigateTo(game);
		if (resumeEnabled) {
			game.startGame(newLevel, true);
		} else if (screenState == SCREEN_LEVELS) {
			game.startGame(newLevel, false);
		}		
	}
	/**
	 * Draws the background, then either the row list with a highlight box or the score table.
	 */
	public void paint(Graphics g) {		
		g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
                textY = menuTop;

		switch (screenState) {

		case SCREEN_MAIN:
		case SCREEN_SETTINGS:
		case SCREEN_LEVELS:
				
			int spacing;
			if (screenState == SCREEN_LEVELS)
			{
				spacing = subItemSpacing;				
			} 
			else 
			{
				spacing = itemSpacing;
			}			
			if (currentItems == null) 
			{	
				return;
			}

			int width = BitmapFont.getTextWidth(currentItems[selectedIndex - 1]);

			highlightX = centerX - width / 2 - 6;
			// Matches the row text position, since row n is drawn at menuTop + n * spacing; e.g.
			// spacing 15, menuTop 40, row 2 gives a box at 68 around text at 70.
			highlightY = selectedIndex * spacing + menuTop - 2;			
			// Six pixels of padding on each side of the text.
			highlightWidth = width + 12;
			highlightHeight = BitmapFont.getCharHeight() + 3;

			// Fill menu highlighting
			g.setColor(0x660000);
			g.fillRect(highlightX, highlightY, highlightWidth, highlightHeight);
			
			// Draw menu highlighting
			g.setColor(0xDADADA);
			g.drawRect(highlightX, highlightY, highlightWidth, highlightHeight);

			// Draw menu items
			for (int i = 0; i < currentItems.length; i++) {				
				
				g.setColor(0xFFFF00);										
				// textY is advanced before drawing, so the first row sits one spacing below
				// menuTop.
				BitmapFont.drawText(currentItems[i], centerX, textY += spacing, BitmapFont.alignCenter, g);
			}
			
			
			break;
		case SCREEN_SCORE:
			
			// scores is null before loading and after releaseResources, leaving only the
			// background.
			if (scores != null) {
				for (int i = 0; i < scores.size(); i++) {
					ScoreEntry se = (ScoreEntry) scores.elementAt(i);
					g.setColor(0xDADADA);
					g.setClip(0, 0, getWidth(), getHeight());					
					g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
					
					// Names are left-aligned 15 pixels from the left edge, scores right-aligned 15
					// pixels from the right edge on the same row.
					g.drawString(se.name, 15, (textY += scoreSpacing), Graphics.TOP | Graphics.LEFT);
					g.drawString(String.valueOf(se.score), getWidth() - 15, textY, Graphics.TOP | Graphics.RIGHT);
				}
			}			
			break;			
		}
	}
	/**
	 * Seeds the stores if needed, then sets savedLevel from the first byte of the first enumerated
	 * record; returns false and leaves -1 when the store is empty.
	 */
	public static boolean readSavedLevel() throws RecordStoreException, NullPointerException
	{
		MenuScreen.initRecordStores();
		MenuScreen.savedLevel = -1;
		RecordStore s = RecordStore.openRecordStore(Assets.levelStoreName, true);
		if (s == null)
		{
			return false;
		}
		if (s.getNumRecords() <= 0)
		{
			s.closeRecordStore();
			return false;
		}
		RecordEnumeration re = s.enumerateRecords(null, null, true);
		while (re.hasNextElement()) {
			byte[] b = re.nextRecord();
			MenuScreen.savedLevel = b[0];
			break;
		}	
		s.closeRecordStore();
		return true;		
	}
	/**
	 * Replaces scores with every name:score record, e.g. "abc:120" becomes name abc and score 120,
	 * then trims to the top seven; a score part that is not a number makes parseInt throw
	 * NumberFormatException.
	 */
	public static boolean loadScores() throws RecordStoreException
	{		
		MenuScreen.initRecordStores();			
		RecordStore s = RecordStore.openRecordStore(Assets.scoresStoreName, true);
		if (s.getNumRecords() <= 0)
		{
			s.closeRecordStore();
			return false;
		}
		RecordEnumeration re = s.enumerateRecords(null, null, true);
		MenuScreen.scores = new Vector();
		while (re.hasNextElement()) {
			byte[] b = re.nextRecord();
			String scoreRecord = new String(b);
			ScoreEntry scoreEntry = new ScoreEntry();
			
			scoreEntry.name = scoreRecord.substring(0, scoreRecord.lastIndexOf(':'));
			scoreEntry.score = Integer.parseInt(scoreRecord.substring(scoreRecord.lastIndexOf(':') + 1, scoreRecord.length()));						
			MenuScreen.scores.addElement(scoreEntry);							
		}	
		s.closeRecordStore();		
		trimScores();		
		return true;
	}
	/**
	 * Reads the first record as music:vibration, where 1 means on, e.g. "1:0" turns music on and
	 * vibration off in SoundManager.
	 */
	public static boolean loadSoundSettings() throws RecordStoreException
	{
		MenuScreen.initRecordStores();		
		RecordStore s = RecordStore.openRecordStore(Assets.settingsStoreName, true);
		if (s.getNumRecords() <= 0)
		{
			s.closeRecordStore();
			return false;
		}
		RecordEnumeration soundRecord = s.enumerateRecords(null, null, true);
		while (soundRecord.hasNextElement())
		{
			byte[] b = soundRecord.nextRecord();
			String musicRecord = new String(b);
			SoundManager.musicEnabled = Integer.parseInt(musicRecord.substring(0, musicRecord.indexOf(':'))) == 1;
			SoundManager.vibrationEnabled = Integer.parseInt(musicRecord.substring(musicRecord.indexOf(':') + 1, musicRecord.length())) == 1;
			break;
		}
		s.closeRecordStore();
		return true;
	}
	/**
	 * Linear scan for the highest score; the strict comparison keeps the earliest of equal scores,
	 * and an empty list gives -1.
	 */
	private static int findMaxScoreIndex() {
		if (MenuScreen.scores.size() < 1)
			return -1;
		int idx = 0;
		ScoreEntry se = (ScoreEntry) MenuScreen.scores.elementAt(0);
		int maxScore = se.score;
		for (int i = 1; i < MenuScreen.scores.size(); i++) {
			se = (ScoreEntry) MenuScreen.scores.elementAt(i);
			if ((se != null) && (se.score > maxScore)) {
				maxScore = se.score;
				idx = i;
			}
		}
		return idx;
	}
	/**
	 * Repeatedly moves the highest entry out, at most seven times, so the result is in descending
	 * order with ties kept in their original order, e.g. 5, 9, 9 becomes 9, 9, 5.
	 */
	private static void trimScores() {
		Vector topEntries = new Vector();
		int size = MenuScreen.scores.size(); 
	
		for (int i = 0; i < Math.min(size, 7); i++) {
			int idx = findMaxScoreIndex();
			ScoreEntry se = (ScoreEntry) MenuScreen.scores.elementAt(idx);
			topEntries.addElement(se);
			MenuScreen.scores.removeElementAt(idx);
		}
		scores = topEntries;
	}
	/**
	 * Drops menu references before the game starts, then pauses 100 ms before returning.
	 */
	public final void releaseResources() {		
			MenuScreen.scores = null;
			background = null;
			playerName = null;
			infoForm = null;
			GameScreen.isLowMemory();			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
	}
	/**
	 * Only raises the stored level: with 3 saved, level 2 leaves it, while level 5 replaces the
	 * store with a single byte 5.
	 */
	public static void saveLevel(byte level) throws RecordStoreException
	{
		MenuScreen.readSavedLevel();
		if (level < MenuScreen.savedLevel)
		{
			return;
		}
		
    	  if (RecordStore.listRecordStores() != null)
    	  {
    		  RecordStore.deleteRecordStore(Assets.levelStoreName);
    	  } 	  
		
    	RecordStore s = RecordStore.openRecordStore(Assets.levelStoreName, true);
		byte[] b = new byte[1];
		b[0] = level;
		s.addRecord(b, 0, b.length);
		s.closeRecordStore();
	}
	/**
	 * Loads the sorted list and inserts the new score before the first entry it is not lower than,
	 * which keeps descending order and puts it ahead of an equal score; the list, which may now
	 * hold eight entries, is rewritten and the next load trims it to seven.
	 */
	public void addScore(int newScore) throws RecordStoreException {
		boolean updateRequired = false;
		GameScreen.isLowMemory();
		MenuScreen.loadScores();

		for (int i = 0; i < MenuScreen.scores.size(); i++) {
			ScoreEntry se = (ScoreEntry) MenuScreen.scores.elementAt(i);
			if (newScore < se.score)
				continue;

			ScoreEntry entry = new ScoreEntry();
			// Blocks here until a name is entered.
			entry.name = promptName();
			entry.score = newScore;
			MenuScreen.scores.insertElementAt(entry, i);
			
			updateRequired = true;
			break;
		}
		// Brings this canvas back after the name box.
		Display.getDisplay(midlet).setCurrent(this);
		if (updateRequired) {
    		  if (RecordStore.listRecordStores() != null)
        	  {
        		  RecordStore.deleteRecordStore(Assets.scoresStoreName);
        	  }    	  
			RecordStore s = RecordStore.openRecordStore(Assets.scoresStoreName, true);
						
			for (int i = 0; i < MenuScreen.scores.size(); i++) {
				ScoreEntry se = (ScoreEntry) MenuScreen.scores.elementAt(i);
				byte[] b = new StringBuffer().append(se.name).append(":").append(String.valueOf(se.score)).toString().getBytes();
				s.addRecord(b, 0, b.length);
			}
			s.closeRecordStore();
		}
		this.setScreen(SCREEN_SCORE);
		this.repaint();
		// Makes the score screen paint before returning.
		serviceRepaints();
	}
	
	/**
	 * Replaces the settings store with one music:vibration record using 1 and 0.
	 */
	public static void saveSoundSettings() throws RecordStoreException
	{ 
		  if (RecordStore.listRecordStores() != null)
		  {
			  RecordStore.deleteRecordStore(Assets.settingsStoreName);
		  }
		RecordStore s = RecordStore.openRecordStore(Assets.settingsStoreName, true);
		
		byte[] b = new StringBuffer().append(SoundManager.musicEnabled ? 1 : 0).append(":").append(SoundManager.vibrationEnabled ? 1 : 0).toString().getBytes();
		
		s.addRecord(b, 0, b.length);
		s.closeRecordStore();
	}

	/**
	 * One score table row, stored as name:score.
	 */
	private static class ScoreEntry {
		public String name;
		public int score;
	}

	/**
	 * Shows a name box of up to 13 characters, then spins until another thread clears awaitingName
	 * and returns playerName.
	 */
	private String promptName() {
		TextBox tb = new TextBox("Vvedite Vashe imja", "", 13, TextField.ANY);
		tb.addCommand(nextCommand);
		tb.setCommandListener(this);

		Display.getDisplay(midlet).setCurrent(tb);
		awaitingName = true;
		while (awaitingName) {
		}

		return playerName;
	}
	/**
	 * Takes the name from the TextBox when in SCREEN_NAME; from an info form it returns to this
	 * canvas.
	 */
	public void commandAction(Command c, Displayable d) {
		if (screenState == SCREEN_NAME) {
			TextBox tb = (TextBox) d;
			playerName = tb.getString();
			awaitingName = false;
		} else if (screenState == SCREEN_DESCRIPTION || screenState == SCREEN_ABOUT) {
			// Set directly rather than through setScreen, so selectedIndex and currentItems stay
			// as they were.
			screenState = SCREEN_MAIN;
			infoForm = null;
			Display.getDisplay(midlet).setCurrent(this);			
		}
	}
}
