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

/**
 * Canvas menu driven by menuState. Each state puts its own list in currentItems, and selectedItem
 * is a 1-based position in that list, kept within 1..currentItems.length. The class also owns the
 * record stores that hold progress, highscores and settings.
 */
public class MainMenu extends FixedSizeCanvas implements CommandListener {

   /**
    * resumeAvailable is kept as hasSave, which decides in startGame whether beginLevel is called
    * with true. menuItems is static, so the label written into entry 0 here is seen by every later
    * instance.
    */
   public MainMenu(RoadToNowhere parent, GameScreen gameState, boolean resumeAvailable) {
      // Initialize menu layout
      currentItems = menuItems;
      menuTop = GameImages.keyImage2.getHeight() * 8 / 10;
      // Rows are spread evenly below the header and one font line, with one spare slot. Example:
      // height 208, menuTop 40 and font 11 leave 157 free, and 7 entries give 157 / 8 = 19 px per
      // row, truncated. currentItems must already hold the top list here, because its length is
      // used.
      itemSpacing = (getHeight() - (menuTop + GameImages.fontImage.getHeight())) / (currentItems.length + 1);
      levelSpacing = (getHeight() - (menuTop + GameImages.fontImage.getHeight())) / (GameLevel.levelFileSizes.length + 1);
      // The fixed divisor 8 leaves room for the seven stored highscores plus the spare slot.
      highscoreSpacing = (getHeight() - (menuTop + GameImages.fontImage.getHeight())) / 8;
      hasSave = resumeAvailable;
      // Set root reference
      session = parent;
      // Load bitmap font
      loadFont();
      // Store reference to gameplay controller
      controller = gameState;
      // Label the first entry
      if (resumeAvailable) {
         menuItems[0] = "new game";
      } else {
         menuItems[0] = "continue";
      }
      // Pick background image
      backgroundImage = GameImages.flagImage;
      // Reset menu state
      changeState((byte) REQUEST_MENU);
   }

   public static void loadFont() {
      // Load the bitmap font glyphs
      BitmapFont.loadFont("/font.png", 11, 11);
   }

   /**
    * Every state change resets the selection to the first row and re-enables input. States without
    * a case here (highscores, help, about) keep the previous currentItems.
    */
   public void changeState(byte augState) {
      menuState = augState;

      // Always start from the first element
      selectedItem = 1;

      switch (menuState) {
      case REQUEST_MENU:
         // Use top level listing
         currentItems = menuItems;
         break;
      // levelCount must be loaded and at least 1 before this state is entered, because the list
      // length is levelCount. Labels are 1-based: with levelCount 3 the rows read "level 1" to
      // "level 3", and selectedItem equals the level number later passed to startGame.
      case RESPOND_LEVEL:
         // Use collection of levels
         String[] levelItems = new String[levelCount];
         for (int i = 0; i < levelItems.length; i++) {
            levelItems[i] = "level " + (i + 1);
         }
         currentItems = levelItems;
         break;
      // A fresh copy of soundItems is built each time so the " - on"/" - off" suffixes appended
      // later never pile up in the static array.
      case RESPOND_SOUND:
         // Construct toggle labels
         String[] soundLabels = new String[soundItems.length];
         soundLabels[RESPOND_GAME_SOUND - 1] = soundItems[RESPOND_GAME_SOUND - 1];
         soundLabels[RESPOND_VIBRA - 1] = soundItems[RESPOND_VIBRA - 1];
         currentItems = soundLabels;
      }

      // Begin accepting input
      acceptInput = true;
   }

   /**
    * Nothing happens while acceptInput is false, which activateSelection sets while a choice is
    * being handled.
    */
   public synchronized void keyPressed(int keyCode) {
      // Ignore if processing another event
      if (!acceptInput) return;

      // Translate special keys into action commands
      byte actionCommand = (byte) getGameAction(keyCode);

      // Update selection index
      switch (actionCommand) {
      // CMD_BACK1 and CMD_BACK2 hold the values of Canvas.UP (1) and Canvas.DOWN (6), so up moves
      // the highlight one row up and down moves it one row down.
      case CMD_BACK1:
         selectedItem--;
         break;
      case CMD_BACK2:
         selectedItem++;
         break;
      }

      // Issue selection change
      switch (actionCommand) {
      case CMD_BACK1:
      case CMD_BACK2:
         // Cycle through list
         if (selectedItem <= 0) {
            selectedItem = (byte) currentItems.length;
         } else {
            selectedItem--;
            selectedItem %= currentItems.length;
            selectedItem++;
         }

         // Update screen
         repaint();
         break;
      }

      // Process soft and select keys
      switch (keyCode) {
      // Raw key codes: -7 always returns to the top list, and -6 or -5 act on the highlighted row.
      case -7:
         changeState((byte) REQUEST_MENU);
         repaint();
         break;
      case -6:
      case -5:
         activateSelection();
         break;
      }
   }

   /**
    * One-time setup. The marker store gets its record only after all defaults are written, so if
    * setup stops midway the next call repeats it. Defaults are recordSize "empty:0" highscores, a
    * level record holding the byte 1, and settings "1:1". This also replaces the in-memory
    * highscores list.
    */
   private static void resetStorage() throws RecordStoreException {
      // Prepare storage object reference
      RecordStore store = null;

      // Ensure storage has been initialized
      try {
         // The marker store stays open until the very end, where its record is added.
         store = RecordStore.openRecordStore(GameImages.initStoreName, true);
      } catch (RecordStoreNotFoundException ex) {
         ex.printStackTrace();
      }
      
      // Quit if storage unavailable
      if (store == null) return;

      // Quit if storage already initialized
      if (store.getNumRecords() > 0) {
         store.closeRecordStore();
         return;
      }

      // Delete previously used records
      try {
         // listRecordStores returns null when the suite has no stores at all. A missing store
         // throws RecordStoreNotFoundException, which is caught so setup continues.
         if (RecordStore.listRecordStores() != null) {
            RecordStore.deleteRecordStore(GameImages.scoresStoreName);
         }
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      }

      // Prepare to write something
      RecordStore scoreStore = RecordStore.openRecordStore(GameImages.scoresStoreName, true);

      // Fill highscore list
      highscores = new Vector();
      for (int i = 0; i < recordSize; i++) {
         HighscoreEntry highscore = new HighscoreEntry();
         highscore.name = "empty";
         highscore.score = 0;
         highscores.addElement(highscore);
      }

      // Write out to storage
      for (int i = 0; i < highscores.size()
            && i < recordSize; i++) {
         HighscoreEntry tempHighscore = (HighscoreEntry) highscores.elementAt(i);

         String tempString = tempHighscore.name + ":" + String.valueOf(tempHighscore.score);

         byte[] tempBytes = tempString.getBytes();
         scoreStore.addRecord(tempBytes, 0, tempBytes.length);
      }

      // Disable storage
      scoreStore.closeRecordStore();

      // Prepare to delete previous progress
      try {
         if (RecordStore.listRecordStores() != null) {
            RecordStore.deleteRecordStore(GameImages.levelStoreName);
         }
      } catch (RecordStoreNotFoundException e) {
      }
      RecordStore levelStore = RecordStore.openRecordStore(GameImages.levelStoreName, true);
      byte[] tempBytes = new byte[1];
      tempBytes[0] = 1;
      levelStore.addRecord(tempBytes, 0, tempBytes.length);

      // Disable storage
      levelStore.closeRecordStore();

      // Prepare to delete previous settings
      try {
         if (RecordStore.listRecordStores() != null) {
            RecordStore.deleteRecordStore(GameImages.settingsStoreName);
         }
      } catch (RecordStoreNotFoundException e) {
      }
      RecordStore settingsStore = RecordStore.openRecordStore(GameImages.settingsStoreName, true);
      String defaultSettings = "1:1";
      byte[] settingsBytes = defaultSettings.getBytes();
      settingsStore.addRecord(settingsBytes, 0, settingsBytes.length);

      // Disable storage
      settingsStore.closeRecordStore();
      
      // Mark storage as initialized
      store.addRecord(tempBytes, 0, tempBytes.length);
      store.closeRecordStore();
   }

   /**
    * acceptInput is cleared first and comes back only through changeState or the explicit resets in
    * the sound branch and where loading progress or settings fails.
    */
   public void activateSelection() {
      // Block input while the selection is handled
      acceptInput = false;

      // Dispatch selection action
      switch (menuState) {
      case REQUEST_MENU:
         switch (selectedItem) {
         // REQUEST_* values are 1-based positions in menuItems, compared against selectedItem.
         case REQUEST_NEWGAME:
            // Free menu resources
            releaseResources();

            // Create controller if needed and enable
            startGame((byte) 1);
            break;
         case REQUEST_RESUME:
            // Load current progress
            boolean levelLoaded = false;
            try {
               levelLoaded = loadLevelRecord();
            } catch (RecordStoreException e1) {
               e1.printStackTrace();
               acceptInput = true;
            }

            // Do not start play yet
            if (levelLoaded) {
               // Prompt for next level
               changeState((byte) RESPOND_LEVEL);

               // Refresh display
               repaint();
            }
            break;
         case REQUEST_OPTIONS:
            // Load current selections
            boolean optionsLoaded = false;
            try {
               optionsLoaded = loadSettings();
            } catch (RecordStoreException e) {
               e.printStackTrace();
               acceptInput = true;
            }

            // Begin editing session
            if (optionsLoaded) {
               // Transition to options editor
               changeState((byte) RESPOND_SOUND);

               // Write status into labels
               StringBuffer buffer = new StringBuffer();
               // changeState must run before this, because it builds the fresh base labels that
               // the suffix is appended to. soundLabels here is the static pair, indexed 0 for off
               // and 1 for on.
               currentItems[RESPOND_GAME_SOUND
                  - 1] = buffer.append(currentItems[RESPOND_GAME_SOUND - 1])
                  .append(soundLabels[SoundManager.musicEnabled ? 1 : 0]).toString();
               buffer = new StringBuffer();
               currentItems[RESPOND_VIBRA
                  - 1] = buffer.append(currentItems[RESPOND_VIBRA - 1])
                  .append(soundLabels[SoundManager.vibrationEnabled ? 1 : 0]).toString();

               // Refresh display
               repaint();
            }
            break;
         // The records view is entered even when loading fails. Repaint is requested only on
         // success.
         case REQUEST_HIGHSCORES:
            // Load current records
            boolean recordsLoaded = false;
            try {
               recordsLoaded = loadHighscores();
            } catch (RecordStoreException e1) {
               e1.printStackTrace();
            }

            // Transition to records viewer
            changeState((byte) RESPOND_HIGHSCORES);

            // Refresh display
            if (recordsLoaded) {
               repaint();
            }
            break;
         case REQUEST_TUTORIAL:
            // Switch to the rules screen
            changeState(INPUT_HELP);

            // Create tutorial
            infoForm = new Form("Instruction");
            infoForm.append("When cities were blown with nuclear strikes, civilizations finally banished, "
               + "a new hero will appear as a stranger. Solo.\n\n"
               + "Road Warriors travel the post apocalyptic world searching for forgotten supply stocks "
               + "and upgrade devices for their " + " Death Cars.\n\n"
               + "Only Solo can survive in outstanding road war.\nTake a chance, and be one of them.\n\n"
               + "Controls in game:\n1 - transmission down\n3 - transmission up\n9 - defensive battery\n2,8,6,4 - direction keys\n5 - FIRE!!!!!\n");
            infoForm.addCommand(okCommand);
            infoForm.setCommandListener(this);
            // Help and about are shown as system Forms, and commandAction brings this canvas back
            // on Ok.
            Display.getDisplay(session).setCurrent(infoForm);
            break;
         case REQUEST_ABOUT:
            // Switch to the about screen
            changeState(INPUT_ABOUT);

            // Create resources
            infoForm = new Form("About");
            infoForm.append("Road to Nowhere\n\n" + "Version 1.0\n" + "GameStudio\n"
               + "www.\n" + "gamestudio.\n" + "example\n");
            infoForm.addCommand(okCommand);
            infoForm.setCommandListener(this);
            Display.getDisplay(session).setCurrent(infoForm);
            break;
         case REQUEST_EXIT:
            // Ensure any current game is discarded
            if (controller != null) {
               controller = null;
            }

            // Terminate MIDP session
            session.notifyDestroyed();
            break;
         }
         break;
      case RESPOND_HIGHSCORES:
         // Return to the top level listing
         changeState((byte) REQUEST_MENU);
         selectedItem = 1;
         repaint();
         break;
      // Row 1 toggles sound and any other row toggles vibra. The label is rebuilt from the plain
      // soundItems name, so the suffix is replaced rather than appended. The new pair is written
      // at once, and playback stops when sound is turned off.
      case RESPOND_SOUND:
         // Switch source
         if (selectedItem == 1) {
            // Toggle value flag
            SoundManager.musicEnabled = !SoundManager.musicEnabled;

            // Update label field
            currentItems[RESPOND_GAME_SOUND - 1] = "" + soundItems[RESPOND_GAME_SOUND - 1]
               + soundLabels[SoundManager.musicEnabled ? 1 : 0];
         } else {
            // Toggle value flag
            SoundManager.vibrationEnabled = !SoundManager.vibrationEnabled;

            // Update label field
            currentItems[RESPOND_VIBRA - 1] = "" + soundItems[RESPOND_VIBRA - 1]
               + soundLabels[SoundManager.vibrationEnabled ? 1 : 0];
         }

         // Write changes to file
         try {
            saveSettings();
         } catch (RecordStoreException e) {
            e.printStackTrace();
         }

         // Stop playback when sound is off
         if (!SoundManager.musicEnabled) {
            session.sound.stopSounds();
         }

         // Redraw screen
         repaint();
         // This branch stays in the same state without calling changeState, so input must be
         // re-enabled here.
         acceptInput = true;
         break;
      // selectedItem is the level number, 1..levelCount.
      case RESPOND_LEVEL:
         // Clear current player instance
         releaseResources();

         // Create a new gameplay controller instance
         startGame(selectedItem);
         break;
      }
   }

   // Prepares gameplay controller
   private void startGame(byte augDepth) {
      // Create controller if needed
      if (controller == null) {
         controller = new GameScreen(session);
      }
      // Enable gameplay session
      session.navigateTo(controller);

      // Start the given level
      if (hasSave) {
         // An existing controller is reused. With hasSave the level begins with true. Without it,
         // only the level list begins one (with false), and a new game from the top list shows the
         // controller without calling beginLevel.
         controller.startGame(augDepth, true);
      } else if (menuState == RESPOND_LEVEL) {
         controller.startGame(augDepth, false);
      }
   }

   public void paint(Graphics canvas) {
      // Display background surface
      canvas.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

      // Start below the header
      layoutTop = menuTop;

      // Draw according to menu state
      switch (menuState) {
      case RESPOND_LEVEL:
      case RESPOND_SOUND:
      case REQUEST_MENU: {
         int itemHeight;

         // Look up row spacing
         if (menuState == RESPOND_LEVEL) {
            itemHeight = levelSpacing;
         } else {
            itemHeight = itemSpacing;
         }

         // Validate layout contents
         if (currentItems == null) return;

         // Draw selection highlight
         final int cBackgroundColor = 0x660000;
         final int cBorderColor = 0xDADADA;
         // The highlight box is sized from the selected label's width. Example: width 44 and
         // centerX 88 give x = 88 - 22 - 6 = 60 and width 62, so the box runs 6 px left and 12 px
         // right of the centred text (66..110).
         final int maxLen = BitmapFont.getTextWidth(currentItems[selectedItem - 1]);
         highlightX = centerX - maxLen / 2 - 6;
         // Matches the row positions in the loop below. layoutTop grows before each draw, so row k
         // (1-based) sits at menuTop + k * itemHeight, and the minus 2 leaves a gap above the
         // glyphs.
         highlightY = (selectedItem * itemHeight) + menuTop - 2;
         highlightWidth = maxLen + 18;
         highlightHeight = BitmapFont.getCharHeight() + 3;
         canvas.setColor(cBackgroundColor);
         canvas.fillRect(highlightX, highlightY, highlightWidth, highlightHeight);
         canvas.setColor(cBorderColor);
         canvas.drawRect(highlightX, highlightY, highlightWidth, highlightHeight);

         // Draw item labels
         for (int i = 0; i < currentItems.length; i++) {
            // Paint selection text label
            canvas.setColor(0xffff00);
            BitmapFont.drawText(currentItems[i], centerX, layoutTop += itemHeight,
                  BitmapFont.alignCenter, canvas);
         }

         break;
      }
      case RESPOND_HIGHSCORES:
         if (highscores != null) {
            for (int i = 0; i < highscores.size(); i++) {
               HighscoreEntry tempHighscore = (HighscoreEntry) highscores.elementAt(i);

               canvas.setColor(0xDADADA);
               // Resets the clip to the full canvas before drawing with a system font. Names sit
               // 15 px from the left edge, and scores are right-aligned 15 px from the right.
               canvas.setClip(0, 0, getWidth(), getHeight());
               Font f = Font
                  .getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
               canvas.setFont(f);
               canvas.drawString(tempHighscore.name, 15, layoutTop += highscoreSpacing,
                     Graphics.TOP | Graphics.LEFT);
               canvas.drawString(String.valueOf(tempHighscore.score), getWidth() - 15,
                     layoutTop, Graphics.TOP | Graphics.RIGHT);
            }
         }
         break;
      }
   }

   // Storage helper functions
   public static boolean loadLevelRecord()
         throws RecordStoreException, NullPointerException {
      // Ensure storage has been initialized
      resetStorage();

      // Reset current state holder
      levelCount = -1;
      // Returns false when the level store is empty, which leaves levelCount at -1.
      RecordStore tempStore = RecordStore.openRecordStore(GameImages.levelStoreName, true);

      // Detect missing storage
      if (tempStore == null) return false;

      if (tempStore.getNumRecords() <= 0) {
         tempStore.closeRecordStore();
         return false;
      }

      RecordEnumeration allRecs = tempStore.enumerateRecords(null, null, true);

      if (allRecs.hasNextElement()) {
         byte[] tempBytes = allRecs.nextRecord();
         // Only the first record is read. The byte is signed, so stored levels above 127 read back
         // negative.
         levelCount = tempBytes[0];
      }

      tempStore.closeRecordStore();

      return true;
   }

   /**
    * Record format is "name:score". The name is everything before the first ':' and the score is
    * the rest, so names must not contain ':' and every record needs one, or the substring or
    * parseInt calls throw.
    */
   public static boolean loadHighscores() throws RecordStoreException {
      // Ensure storage has been initialized
      resetStorage();

      RecordStore store = RecordStore.openRecordStore(GameImages.scoresStoreName, true);

      if (store.getNumRecords() <= 0) {
         store.closeRecordStore();

         return false;
      } 
      // RMS leaves enumeration order unspecified without a comparator, so the list is sorted
      // afterwards.
      RecordEnumeration allRecs = store.enumerateRecords(null, null, true);

      highscores = new Vector();

      while (allRecs.hasNextElement()) {
         String scoreString = new String(allRecs.nextRecord());

         HighscoreEntry highscore = new HighscoreEntry();

         String name = scoreString.substring(0, scoreString.lastIndexOf(':'));
         int score = Integer.parseInt(scoreString.substring(
               scoreString.lastIndexOf(':') + 1, scoreString.length()));

         highscore.name = name;
         highscore.score = score;
         highscores.addElement(highscore);
      }

      store.closeRecordStore();

      // Sort and keep the best entries
      trimHighscores();

      return true;
   }

   /**
    * Only the first record is applied. Each flag is on only when its text parses to 1; for
    * example, "1:0" gives sound on and vibra off.
    */
   public static boolean loadSettings() throws RecordStoreException {
      // Ensure storage has been initialized
      resetStorage();

      RecordStore store = RecordStore.openRecordStore(GameImages.settingsStoreName, true);

      if (store.getNumRecords() <= 0) {
         store.closeRecordStore();

         return false;
      } 
      RecordEnumeration allRecs = store.enumerateRecords(null, null, true);

      while (allRecs.hasNextElement()) {
         String settingsString = new String(allRecs.nextRecord());

         int soundFlag = Integer.parseInt(settingsString.substring(0,
               settingsString.indexOf(':')));
         int vibroFlag = Integer.parseInt(settingsString.substring(
               settingsString.indexOf(':') + 1, settingsString.length()));

         // Apply settings
         SoundManager.musicEnabled = soundFlag == 1;
         SoundManager.vibrationEnabled = vibroFlag == 1;
         break;
      }

      store.closeRecordStore();
      return true;
   }

   /**
    * Returns -1 on an empty list. On ties the lowest index wins, because only a strictly larger
    * score replaces the current maximum.
    */
   private static int findTopScoreIndex() {
      // Detect no items
      if (highscores.size() < 1) return -1;

      // Otherwise store the first item as maximum
      int index = 0;
      int value = ((HighscoreEntry) highscores.elementAt(index)).score;

      // If there were other items
      for (int i = 1; i < highscores.size(); i++) {
         HighscoreEntry tempEntry = (HighscoreEntry) highscores.elementAt(i);

         // If the item score larger than maximum
         if (tempEntry != null && tempEntry.score > value) {
            // Replace item reference
            index = i;
            value = tempEntry.score;
         }
      }

      return index;
   }

   /**
    * Selection sort, highest first, keeping at most recordSize entries. The count is capped by the
    * list size, so findTopScoreIndex never returns -1 here. Equal scores keep their stored order:
    * 5, 9, 5 becomes 9, 5, 5 with the first 5 ahead.
    */
   private static void trimHighscores() {
      Vector newOrder = new Vector();
      int totalItems = highscores.size();

      for (int i = 0; i < Math.min(totalItems, recordSize); i++) {
         // Seek maximum within unsorted list
         int maxIndex = findTopScoreIndex();
         newOrder.addElement(highscores.elementAt(maxIndex));
         highscores.removeElementAt(maxIndex);
      }

      highscores = newOrder;
   }

   /**
    * Drops the references to the highscores, background image, name and form before the game
    * screen takes over, then blocks the caller for 100 ms.
    */
   public final void releaseResources() {
      highscores = null;
      backgroundImage = null;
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
    * Progress only moves forward. With 3 stored, saving 2 returns and saving 4 replaces it, while
    * an equal value is written again. The store is deleted and rebuilt so it always holds a single
    * record.
    */
   public static void saveLevel(byte difficultyLevel)throws RecordStoreException {
      // Analyze results from previous undertakings
      loadLevelRecord();

      if (difficultyLevel < levelCount) return;

      if (RecordStore.listRecordStores() != null) {
         RecordStore.deleteRecordStore(GameImages.levelStoreName);
      }

      // Open new storage
      RecordStore ps = RecordStore.openRecordStore(GameImages.levelStoreName, true);

      byte[] tempBytes;
      tempBytes = new byte[1];

      tempBytes[0] = difficultyLevel;
      ps.addRecord(tempBytes, 0, tempBytes.length);

      // Conclude session
      ps.closeRecordStore();
   }

   /**
    * loadHighscores leaves the list sorted highest first. The new score goes before the first
    * entry it equals or beats, so it ranks above older equal scores; with 90, 50, 0 and a score of
    * 50 it lands at index 1. The list may grow to eight entries here. All of them are written, and
    * the next load trims back to recordSize.
    */
   public void addHighscore(int level) throws RecordStoreException {
      GameScreen.isLowMemory();

      loadHighscores();

      HighscoreEntry newHighscore;

      // Assume that there will be no new high scores
      boolean foundPlace = false;

        for (int i = 0; i < highscores.size(); i++) {
           newHighscore = (HighscoreEntry) highscores.elementAt(i);

           // Skip entries with a higher score
           if (level < newHighscore.score) continue; 
               HighscoreEntry highscore = new HighscoreEntry();

               highscore.name = askPlayerName();
               highscore.score = level;

               // Note that there is a new score
               foundPlace = true;

               highscores.insertElementAt(highscore, i);

               break;
          
        }

      // Make sure the menu is displayed, not input
      Display.getDisplay(session).setCurrent(this);

      if (foundPlace) {
         // Execute if a new score
         // Try to delete the previous record
         if (RecordStore.listRecordStores() != null) {
            RecordStore.deleteRecordStore(GameImages.scoresStoreName);
         }

         // Open a new vault
         RecordStore ps = RecordStore.openRecordStore(GameImages.scoresStoreName, true);

         // Write high scores to storage
         for (int i = 0; i < highscores.size(); i++) {
            HighscoreEntry tempHighscore = (HighscoreEntry) highscores.elementAt(i);

            String tempString = tempHighscore.name + ":" + String.valueOf(tempHighscore.score);

            byte[] tempBytes = tempString.getBytes();

            ps.addRecord(tempBytes, 0, tempBytes.length);
         }

         // conclude the process
         ps.closeRecordStore();
      }

      // Enter the records mode
      changeState((byte) RESPOND_HIGHSCORES);
      // Refresh display
      repaint();
      // Flush draw queue
      serviceRepaints();
   }

   /**
    * Writes one record "s:v" with 1 for on and 0 for off, in the format loadSettings reads; both
    * on gives "1:1".
    */
   public static void saveSettings() throws RecordStoreException {
      // Delete previous settings
      if (RecordStore.listRecordStores() != null) {
         RecordStore.deleteRecordStore(GameImages.settingsStoreName);
      }

      // Open new storage
      RecordStore ps = RecordStore.openRecordStore(GameImages.settingsStoreName, true);

      // Construct trivial string
      String defaultSettings = "" + (SoundManager.musicEnabled ? 1 : 0) + ":"
            + (SoundManager.vibrationEnabled ? 1 : 0);
      byte[] tempBytes = defaultSettings.getBytes();

      // Write settings record
      ps.addRecord(tempBytes, 0, tempBytes.length);

      // Close storage
      ps.closeRecordStore();
   }

   /**
    * The TextBox takes at most 13 characters. The loop spins until commandAction clears
    * waitingName, so this method must run on a thread other than the one that delivers commands.
    */
   private String askPlayerName() {
      TextBox newNameBox = new TextBox("Enter your name", "", 13, TextField.ANY);
      newNameBox.addCommand(okCommand);
      newNameBox.setCommandListener(this);
      Display.getDisplay(session).setCurrent(newNameBox);
      menuState = INPUT_HIGHSCORE;
      waitingName = true;

      while (true) {
         if (!waitingName) return playerName;
      }
   }

   /**
    * The name is taken only while menuState is INPUT_HIGHSCORE, and clearing waitingName ends the
    * loop in askPlayerName. Help and about set menuState directly rather than through changeState.
    * currentItems is still the top list, because changeState left it alone for those states.
    */
   public void commandAction(Command c, Displayable d) {
      if (menuState == INPUT_HIGHSCORE) {
         // User has entered the name, break out of wait loop
         playerName = ((TextBox) d).getString();
         waitingName = false;
      } else if (menuState == INPUT_HELP || menuState == INPUT_ABOUT) {
         // Return to the menu
         menuState = REQUEST_MENU;
         infoForm = null;
         Display.getDisplay(session).setCurrent(this);
      }
   }

   /**
    * Computed once when the object is built, so later size changes are not seen.
    */
   private final int centerX = getWidth() / 2;

   /**
    * Order must match REQUEST_NEWGAME..REQUEST_EXIT (1..7). Entry 0 is relabelled by the
    * constructor.
    */
   private static String[] menuItems = new String[] { "new game", "load game",
            "settings", "highscores", "rules", "about", "exit", };
   private static final String soundItems[] = { "sound", "vibro" };
   private static String[] soundLabels = { " - off", " - on" };

   private static String[] currentItems;

   private static final int CMD_BACK1 = 1;
   private static final int CMD_BACK2 = 6;

   private static int levelCount = -1;

   /**
    * menuState values must stay distinct: menu 1, highscores 2, sound 3, level 4, help 5, name
    * input 6, about 7. REQUEST_NEWGAME..REQUEST_EXIT and RESPOND_GAME_SOUND/RESPOND_VIBRA are row
    * positions, a separate range compared only against selectedItem.
    */
   private static final byte REQUEST_MENU = (byte) 1;
   private static final byte REQUEST_NEWGAME = (byte) 1;
   private static final byte REQUEST_RESUME = (byte) 2;
   private static final byte REQUEST_OPTIONS = (byte) 3;
   private static final byte REQUEST_HIGHSCORES = (byte) 4;
   private static final byte REQUEST_TUTORIAL = (byte) 5;
   private static final byte REQUEST_ABOUT = (byte) 6;
   private static final byte REQUEST_EXIT = (byte) 7;

   private static final byte INPUT_HELP = REQUEST_TUTORIAL;
   private static final byte INPUT_ABOUT = (byte) 7;
   private static final byte INPUT_HIGHSCORE = (byte) 6;

   private static final byte RESPOND_GAME_SOUND = (byte) 1;
   private static final byte RESPOND_VIBRA = (byte) 2;
   private static final byte RESPOND_HIGHSCORES = (byte) 2;
   private static final byte RESPOND_SOUND = (byte) 3;
   private static final byte RESPOND_LEVEL = (byte) 4;

   /**
    * Maximum number of highscore entries kept after trimming, and the number of defaults written
    * by resetStorage.
    */
   private static final int recordSize = 7;

   public byte menuState = REQUEST_MENU;
   public static Vector highscores;

   private RoadToNowhere session;
   private GameScreen controller;

   private Image backgroundImage;

   private boolean hasSave;
   private Form infoForm;

   private int layoutTop;
   private boolean acceptInput;

   private byte selectedItem = 1;
         
   private final int menuTop;
   private final int itemSpacing;
   private final int levelSpacing;
   private final int highscoreSpacing;
   private final int margin = 15;

   private static int highlightX, highlightY, highlightWidth, highlightHeight;

   public Command okCommand = new Command("Ok", Command.OK, 1);
   public String playerName = null;
   public volatile boolean waitingName = false;

   /**
    * Stored as "name:score" text, one record per entry.
    */
   private static class HighscoreEntry {
      public String name;
      public int score;
   }
}
