/*
 * Holds all localized text for the puzzle game and drives the MIDP lifecycle by passing start,
 * pause and destroy on to a single GameScreen. Each per-language table has one entry per language
 * in the order English, French, German, Spanish, Italian, and GameScreen.languageIndex chooses the
 * entry. applyLanguage copies the chosen entries into package-visible static text fields, which
 * change only when it is called again after the index changes. startApp builds the screen on its
 * first call and only resumes it after that, and destroyApp saves before it reports the MIDlet
 * destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** 
 * Main MIDlet class.
 *
 */
public class GameMidlet extends MIDlet {

	/**
	 * Set once in startApp from Display.getDisplay, which returns the same Display for this MIDlet
	 * on every call, and passed to the GameScreen constructor.
	 */
	Display display;
	/**
	 * Null until the first startApp, and that null test is how startApp tells a first start from a
	 * restart after pauseApp. pauseApp and destroyApp use it without a null check, so both depend
	 * on startApp having run first.
	 */
	GameScreen game;
	/**
	 * Built-in default that startApp replaces with the MIDlet-Version attribute. getAppProperty
	 * returns null when that attribute is absent, and the string concatenation in applyLanguage
	 * would then append the text null to the About body.
	 */
	static String version = "1.0.4";
	/**
	 * Full help screen text for each language, selected by GameScreen.languageIndex. Paragraphs
	 * are separated by a blank line written as two newline characters.
	 */
	static String[] helpTexts = new String[] {
		/* English */
		"To win the game you need to reassemble the jumbled pieces into the full picture."
		+ "\n\n" + "You can only move one piece at a time." + "\n\n" + "You may only move pieces into the blank space available."
		+ "\n\n" + "Move pieces by pressing the direction you want the piece to move in." 
		+ "\n\n" + "New Game - select one of the available REEF girls and start game." 
		+ "\n\n" + "Settings - select grid size, sound options and language. Use your joystick or left softkey to change the values." 
		+ "\n\n" + "Difficulty - you can select the number of pieces the image will be cut into: 3x3, 3x4, and 4x4 by pressing key 5, left soft key, or using your joystick keys."
		+ "\n\n" + "Hi-Scores - view the best scores."
		+ "\n\n" + "The amount of points you are awarded depends on time taken, number of moves and the number of pieces. "
		+ "\n\n" + "Controls - up/2, down/8, left/4 and right/6 to move the piece. "
		+ "\n\n" + "To pause the game or to exit to the menu press left soft key. " 
		+ "\n\n" + "To select Menu item use the left soft key." + "\n\n" + "Press '*' to switch sound in the menu on/off."
		+ "\n\n" + "During the game, press '#' to see a hint (it will cost you some points though).",

		/* French */
		"Pour gagner, r\u00e9-assemblez les pi\u00e8ces m\u00e9lang\u00e9es pour recr\u00e9er une image compl\u00e8te." + "\n\n" +  
		"Vous ne pouvez d\u00e9placer qu\'une pi\u00e8ce \u00e0 la fois." + "\n\n" +  
		"Vous ne pouvez d\u00e9placer une pi\u00e8ce que sur un espace libre." + "\n\n" +  
		"Pour d\u00e9placer une pi\u00e8ce, appuyez dans la direction souhait\u00e9e." + "\n\n" + 
		"Nouvelle Partie: choisissez une des REEF Girls disponibles et commencez \u00e0 jouer." + "\n\n" + 
		"Param\u00e8tres: s\u00e9lectionnez la taille de la grille, les options sonores et la langue. Utilisez le joystick ou la touche gauche pour modifier les valeurs." + "\n\n" + 
		"Difficult\u00e9: vous pouvez choisir le nombre de pi\u00e8ces que l\'image comportera (3x3, 3x4 ou 4x4) \u00e0 l\'aide de la touche 5, de la touche gauche, ou du joystick." + "\n\n" + 
		"Meilleurs scores: consultez-les!" + "\n\n" +  
		"Le nombre de points que vous gagnerez d\u00e9pendra du temps pass\u00e9 sur le puzzle, du nombre de coups n\u00e9cessaires, ainsi que du nombre de pi\u00e8ces qui constituent le puzzle." + "\n\n" +  
		"Commandes: touches haut/2, bas/8, gauche/4 et droite/6 pour d\u00e9placer les pi\u00e8ces." + "\n\n" +  
		"Pour mettre le jeu en pause ou quitter la partie, appuyez sur la touche gauche." + "\n\n" + 
		"Pour s\u00e9lectionner une option du menu, utilisez la touche gauche. " + "\n\n" +
		"Appuyez sur \'*\' pour activer ou d\u00e9sactiver le son dans le menu correspondant." + "\n\n" + 
		"En cours de partie, appuyez sur \'#\' pour afficher un conseil; mais attention, cela vous co\u00fbtera quelques points.", 

		/* German */
		"Um das Spiel zu gewinnen, m\u00fcssen Sie die \u00fcberall verstreuten Teile zu einem kompletten Bild zusammensetzen." + "\n\n" +  
		"Pro Spielzug darf nur jeweils ein Teil verschoben werden." + "\n\n" + 
		"Die Teile d\u00fcrfen nur auf einen freien Platz verschoben werden." + "\n\n" + 
		"Zum Verschieben des Teils dr\u00fccken Sie die entsprechende Richtungstaste." + "\n\n" +
		"Neues Spiel - W\u00e4hlen Sie eins der verf\u00fcgbaren REEF Girls aus und beginnen Sie." + "\n\n" +
		"Einstellungen - Hier k\u00f6nnen Sie Feldgr\u00f6\u00dfe, Ton-Optionen und Sprache ausw\u00e4hlen. Verwenden Sie daf\u00fcr Ihren Joystick oder den linken Softkey." + "\n\n" +
		"Schwierigkeits-stufe - Mit Taste 5, dem linken Softkey oder dem Joystick k\u00f6nnen Sie ausw\u00e4hlen, in wie viele Teile das Bild aufgegliedert werden soll: 3 x 3, 3 x 4 oder 4 x 4 mit der Taste 5." + "\n\n" +
		"Recorde - Anzeige der besten Ergebnisse." + "\n\n" +
		"Die Punktezahl h\u00e4ngt von der Zeit, von der Zugzahl und von der Teilezahl ab." + "\n\n" +
		"Steuerung - Verschieben der Teile: nach oben/2, nach unten/8, nach links/4, nach rechts/6." + "\n\n" + 
		"Zum Anhalten des Spiels oder zum Ausw\u00e4hlen des Hauptmen\u00fcs dr\u00fccken Sie den linken Softkey." + "\n\n" + 
		"Zum Ausw\u00e4hlen einer Option aus dem Hauptmen\u00fc dr\u00fccken Sie den linken Softkey." + "\n\n" + 
		"\'*\' dr\u00fccken, um Ton ein-/auszuschalten." + "\n\n" + 
		"Wenn Sie w\u00e4hrend des Spiels einen Tipp ben\u00f6tigen, dr\u00fccken Sie \'#\' (das kostet Sie allerdings Punkte).",

		/* Spanish */
		"Para ganar hay que restablecer la imagen completa a partir de piezas sueltas." + "\n\n" + 
		"En cada jugada se puede mover s\u00f3lo una pieza." + "\n\n" + 
		"S\u00f3lo se pueden mover las piezas a los espacios libres." + "\n\n" + 
		"Mueve la pieza pulsando en la direcci\u00f3n en la cual deseas moverla." + "\n\n" + 
		"Nueva Partida: escoge una de las chicas REEF y empieza a jugar." + "\n\n" + 
		"Configuraci\u00f3n: selecciona el tama\u00f1o de la rejilla, las opciones de sonido y el idioma. Usa el joystick o la tecla de funci\u00f3n izquierda para cambiar los valores." + "\n\n" +
		"Dificultad: puedes escoger el n\u00famero de pedazos en los que se dividir\u00e1 la imagen (3x3, 3x4 o 4x4) pulsando la tecla 5, la tecla de funci\u00f3n izquierda o las teclas del joystick." + "\n\n" +
		"Clasificaci\u00f3n: ver las mejores puntuaciones." + "\n\n" +
		"Los puntos ganados dependen del tiempo empleado, del n\u00famero de jugadas y del n\u00famero de piezas." + "\n\n" +
		"Controles: arriba/2, abajo/8, izquierda/4 y derecha/6 para mover una pieza." + "\n\n" + 
		"Para detener el juego o volver al men\u00fa pulsa la tecla de funci\u00f3n izquierda." + "\n\n" + 
		"Para seleccionar una opci\u00f3n del men\u00fa pulsa la tecla de funci\u00f3n izquierda." + "\n\n" + 
		"Pulsa \'*\' para activar o desactivar el sonido en el men\u00fa." + "\n\n" + 
		"Mientras juegas, pulsa \'#\' para ver un consejo (te costar\u00e1 algunos puntos).",

		/* Italian */
		"Unisci i pezzi e crea un\'immagine completa." + "\n\n" + 
		"Muovi un solo pezzo per volta." + "\n\n" + 
		"Puoi spostare il pezzo solo negli spazi liberi." + "\n\n" + 
		"Per spostare i pezzi premi il tasto relativo alla direzione desiderata." + "\n\n" + 
		"Nuova Partita: scegli una delle ragazze REEF disponibili e inizia a giocare." + "\n\n" +
		"Impostazioni: seleziona la grandezza della griglia e le opzioni di audio e lingua. Usa il joystick o il tasto di selezione sinistro per cambiare i valori." + "\n\n" + 
		"Difficolt\u00E0: seleziona il numero di riquadri in cui suddividere l\'immagine: 3x3, 3x4 e 4x4 utilizzando i tasti 5, di selezione sinistro o joystick." + "\n\n" + 
		"Punteggi: vedi i punteggi migliori." + "\n\n" + 
		"Il punteggio dipende dal tempo e dal numero di mosse e pezzi impiegati." + "\n\n" + 
		"Comandi: sposta il pezzo in alto/2, in basso/8, a sinistra/4 e a destra/6." + "\n\n" + 
		"Per fare una pausa o uscire dal menu, premi il tasto di selezione sinistro." + "\n\n" + 
		"Per selezionare il Menu, utilizza il tasto di selezione sinistro." + "\n\n" + 
		"Premi \'*\' per attivare o disattivare l\'audio nel menu." + "\n\n" + 
		"Durante la partita, premi \'#\' per visualizzare un suggerimento (perderai alcuni punti)."
	};

	/**
	 * About text for each language. Every entry ends with a version label but no value, and
	 * applyLanguage appends the version string to the selected entry to build aboutBody.
	 */
	static final String[] aboutTexts =
	{
		/* English */
		"Miss REEF Puzzle\n" + 
		"\n" + 
		"Copyright: Northwind Interactive Co., 2005. (www.publisher.example) " + 
		"All rights reserved.\n" + 
		"\n" +  
		"Co-published by Harbor Media.\n" + 
		"\n" + 
		"Support: support@harbor-media.example\n" + 
		"\n" + 
		"Developed by: Bluefield Labs.\n" + 
		"\n" +
		"Version: ",
		/* French */
		"Miss REEF Puzzle\n" + 
		"\n" + 
		"Copyright: Northwind Interactive Co., 2005. (www.publisher.example) " + 
		"Tois droits r\u00E9serv\u00E9s.\n" + 
		"\n" + 
		"\u00C9dit\u00E9 en collaboration avec Harbor Media.\n" + 
		"\n" + 
		"Assistance: support@harbor-media.example\n" + 
		"\n" + 
		"D\u00E9vellopeur: Bluefield Labs.\n" + 
		"\nVersion: ",
		/* German */
		"Miss REEF Puzzle\n" + 
		"\n" + 
		"Copyright: Northwind Interactive Co., 2005. (www.publisher.example) " + 
		"Alle Rechte vorbehalten.\n" + 
		"\n" + 
		"Mitherausgeber: Harbor Media.\n" + 
		"\n" +  
		"Support: support@harbor-media.example\n" + 
		"\n" + 
		"Entwickelt von: Bluefield Labs.\n" + 
		"\n" + 
		"Version: ",
		/* Spanish */
		"Miss REEF Puzzle\n" + 
		"\n" + 
		"Copyright: Northwind Interactive Co., 2005. (www.publisher.example) " + 
		"Todos los derechos est\u00E1n reservados.\n" + 
		"\n" + 
		"Publicado en colaboraci\u00F3n con Harbor Media.\n" + 
		"\n" + 
		"Asistencia t\u00E9cnica: support@harbor-media.example\n" + 
		"\n" + 
		"Desarrollado por: Bluefield Labs.\n" +
		"\n" +
		"Versi\u00F3n: ",
		/* Italian */
		"Miss REEF Puzzle\n" + 
		"\n" + 
		"Copyright: Northwind Interactive Co., 2005. (www.publisher.example) " + 
		"Tutti i diritti riservati.\n" + 
		"\n" + 
		"Co-pubblicato da Harbor Media.\n" + 
		"\n" + 
		"Supporto: support@harbor-media.example\n" + 
		"\n" + 
		"Sviluppato da: Bluefield Labs.\n" +
		"\n" +
		"Versione: "
	};

	/**
	 * Five names with no per-language variants, so applyLanguage does not read them.
	 */
	static final String[] girlNames =
	{
		"Alice", "Bianca", "Celia", "Dana", "Dana2"
	};

	/**
	 * The three grid size labels are the same in every language, so they are not part of
	 * applyLanguage.
	 */
	static final String[] gridSizes =
	{
		"3x3", "3x4", "4x4"
	};
	
	/**
	 * One code per language, in the same order as every per-language table, so a code's position
	 * here is the languageIndex that selects its strings. For example, index 2 is DE, and that
	 * index picks German entries such as Beenden from exitLabels.
	 */
	static final String[] languageCodes =
	{
		"EN", "FR", "DE", "ES", "IT"
	};
	

	/**
	 * Every per-language table from here on holds exactly five strings in the fixed language
	 * order. Adding a language means adding an entry to each table, including helpTexts and
	 * aboutTexts, or applyLanguage throws ArrayIndexOutOfBoundsException for the new index.
	 */
	static final String[] exitLabels = 
	{
		/* English */
		"Exit",
		/* French */
		"Quitter",
		/* German */
		"Beenden",
		/* Spanish */
		"Salir",
		/* Italian */
		"Esci"
	};

	static final String[] selectLabels =
	{
		// English
		"Select",
		//French
		"Choisir",
		//German
		"Ausw\u00E4hlen",
		//Spanish
		"Elegir",
		//Italian
		"Seleziona"
	};
	static final String[] backLabels =
	{
		// English
		"Back",
		//French
		"Retour",
		//German
		"Zur\u00FCck",
		//Spanish
		"Volver",
		//Italian
		"Indietro"
	};
	
	static final String[] menuLabels =
	{
		/* English */
		"Menu",
		/* French */
		"Menu",
		/* German */
		"Men\u00fc",
		/* Spanish */
		"Men\u00fa",
		/* Italian */
		"Menu"
	};
	static final String[] continueLabels =
	{
		/* English */
		"Continue",
		/* French */
		"Continuer",
		/* German */
		"Fortfahren",
		/* Spanish */
		"Continuar",
		/* Italian */
		"Continua"
	};
	static final String[] helpLabels =
	{
		/* English */
		"Help",
		/* French */
		"Aide",
		/* German */
		"Hilfe",
		/* Spanish */
		"Ayuda",
		/* Italian */
		"Aiuto"
	};
	
	/**
	 * Like the difficulty, sound and language labels, each entry ends in a colon and a space, so a
	 * value can be appended directly after it.
	 */
	static final String[] lastGameLabels =
	{
		/* English */
		"Last game: ",
		/* French */
		"Derni\u00E8re Partie: ",
		/* German */
		"Letztes spiel: ",
		/* Spanish */
		"\u00DAltima Partida: ",
		/* Italian */
		"Ultima Partita: "
	};
	static final String[] congratulationsLabels =
	{
		/* English */
		"Congratulations!",
		/* French */
		"F\u00E9licitations!",
		/* German */
		"Gl\u00fcckwunsch!",
		/* Spanish */
		"\u00a1Enhorabuena!",
		/* Italian */
		"Complimenti!"
	};
	static final String[] tryAgainLabels =
	{
		/* English */
		"Try again",
		/* French */
		"Recommencer?",
		/* German */
		"Erneut versuchen",
		/* Spanish */
		"Int\u00E9ntalo de nuevo",
		/* Italian */
		"Riprova"
	};
	static final String[] scoreLabels =
	{
		/* English */
		"Your score is:",
		/* French */
		"Votre score est:",
		/* German */
		"Dein Ergebnis:",
		/* Spanish */
		"Tu puntuaci\u00f3n:",
		/* Italian */
		"Il tuo punteggio:"
	};
	static final String[] aboutLabels =
	{
		/* English */
		"About",
		/* French */
		"\u00C0 propos de",
		/* German */
		"Infos",
		/* Spanish */
		"Informaci\u00f3n",
		/* Italian */
		"Informazioni su"
	};
	static final String[] hiScoresLabels =
	{
		/* English */
		"Hi-Scores",
		/* French */
		"Meilleurs scores",
		/* German */
		"Recorde",
		/* Spanish */
		"Clasificaci\u00F3n",
		/* Italian */
		"Punteggi"
	};
	static final String[] difficultyLabels =
	{
		/* English */
		"Difficulty: ",
		/* French */
		"Difficult\u00E9: ",
		/* German */
		"Schwierigkeitsgrad: ",
		/* Spanish */
		"Dificultad: ",
		/* Italian */
		"Difficolt\u00E0: "
	};
	
	static final String[] newGameLabels =
	{
		/* English */
		"New Game",
		/* French */
		"Nouvelle Partie",
		/* German */
		"Neues Spiel",
		/* Spanish */
		"Nueva Partida",
		/* Italian */
		"Nuova Partita"
	};
	
	static final String[] settingsLabels =
	{
		/* English */
		"Settings",
		/* French */
		"Param\u00e8tres",
		/* German */
		"Einstellungen",
		/* Spanish */
		"Configuraci\u00f3n",
		/* Italian */
		"Impostazioni"
	};
	
	static final String[] soundLabels =
	{
		/* English */
		"Sound: ",
		/* French */
		"Son: ",
		/* German */
		"Ton: ",
		/* Spanish */
		"Sonido: ",
		/* Italian */
		"Audio: "
	};
	
	static final String[] languageLabels =
	{
		/* English */
		"Language: ",
		/* French */
		"Langue: ",
		/* German */
		"Sprache: ",
		/* Spanish */
		"Idioma: ",
		/* Italian */
		"Lingua: "
	};
	
	static final String[] resetLabels =
	{
		/* English */
		"Reset",
		/* French */
		"R\u00E9initialiser",
		/* German */
		"Zur\u00FCcksetzen",
		/* Spanish */
		"Reiniciar",
		/* Italian */
		"Ripristina"
	};
	
	static final String[] resumeLabels =
	{
		/* English */
		"Resume",
		/* French */
		"Continuer",
		/* German */
		"Fortsetzen",
		/* Spanish */
		"Reanudar",
		/* Italian */
		"Riprendi"
	};
	
	static final String[] pauseLabels =
	{
			/* English */
			"Pause",
			/* French */
			"Pause",
			/* German */
			"Pause",
			/* Spanish */
			"Pausa",
			/* Italian */
			"Pausa"
	};
	
	static final String[] doneLabels =
	{
		/* English */
		"Done",
		/* French */
		"Termin\u00E9",
		/* German */
		"Vertig",
		/* Spanish */
		"Terminado",
		/* Italian */
		"Chiudi"
	};
	
	static final String[] confirmLabels =
	{
			/* English */
			"Are you sure?",
			/* French */
			"\u00CAtes-vous s\u00FBr?",
			/* German */
			"Sind Sie sicher?",
			/* Spanish */
			"\u00bfEst\u00e1s seguro?",
			/* Italian */
			"Sei Sicuro?"
	};
	
	static final String[] yesLabels =
	{
			/* English */
			"Yes",
			/* French */
			"Oui",
			/* German */
			"Ja",
			/* Spanish */
			"S\u00ED",
			/* Italian */
			"Si"
	};
	
	static final String[] noLabels =
	{
			/* English */
			"No",
			/* French */
			"Non",
			/* German */
			"Nein",
			/* Spanish */
			"No",
			/* Italian */
			"No"
	};
	
	static final String[] changeLabels =
	{
		/* English */
		"Change",
		/* French */
		"Modifier",
		/* German */
		"\u00C4ndern",
		/* Spanish */
		"Cambiar",
		/* Italian */
		"Cambia"
	};
	
	/**
	 * One row per language, with the on text at index 0 and the off text at index 1. The table is
	 * private, so other classes reach a row only through onOffPair.
	 */
	private static final String[][] onOffLabels =
	{
		/* English */
		{"On", "Off"},
		/* French */
		{"Activ\u00E9", "D\u00E9sactiv\u00E9"},
		/* German */
		{"Ein", "Aus"},
		/* Spanish */
		{"Activar", "Desactivar"},
		// Italian
		{"On", "Off"}
	};

	private static String[] loadingLabels =
	{
		/* English */
		"Loading",
		/* French */
		"Chargement",
		/* German */
		"Laden",
		/* Spanish */
		"Cargando",
		/* Italian */
		"Caricamento"
	};

	/**
	 * Current-language text fields, written only by applyLanguage. They hold placeholder values
	 * until its first call.
	 */
	static String helpBody = "";
	static String aboutBody = "";
	static String confirmText = "";
	static String exitText = "";
	static String selectText = "";
	static String changeText = "";
	static String backText = "";
	static String menuText = "";
	/**
	 * The only text field with an English default, so it shows readable text even before
	 * applyLanguage runs.
	 */
	static String hiScoresText = "Hi-scores";
	static String newGameText = "";
	static String continueText = "";
	static String helpText = "";
	static String aboutText = "";
	static String difficultyText = "";
	static String lastGameText = "";
	static String congratsText = "";
	static String tryAgainText = "";
	static String scoreText = "";
	static String settingsText = "";
	static String soundText = "";
	static String languageText = "";
	static String yesText = "";
	static String noText = "";
	static String resetText = "";
	static String resumeText = "";
	static String pauseText = "";
	static String doneText = "";
	/**
	 * After applyLanguage this refers to the selected row of onOffLabels itself, not a copy, so
	 * writing an element through it changes that language's row in the table. Index 0 is on and
	 * index 1 is off.
	 */
	static String[] onOffPair = {"", ""};
	
	/** 
	 * Method called when application starts.
	 */
	public final void startApp() throws MIDletStateChangeException {
		// MIDP may call startApp again after pauseApp, so setup runs only on the first call. This
		// keeps one GameScreen, with its state, across pauses.
		if (game == null) {
			// get version string
			GameMidlet.version = getAppProperty("MIDlet-Version");

			// create display and game screen
			display = Display.getDisplay(this);
			game = new GameScreen(display, this);

		}

		// Runs on every start, first or repeated, so the screen's resume handles both a freshly
		// built screen and one that pauseApp paused.
		game.resume();
	}
	
	/** 
	 * Method called when application is paused.
	 */
	public final void pauseApp() {
		// The application manager calls this when the MIDlet leaves the active state. The next
		// startApp skips setup and calls resume on this same screen.
		game.pause();
	}

	/** 
	 * Method called when application is destroyed.
	 */
	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {

		// cleanup code..
		game.saveAll();
		// saveAll must run first, because notifyDestroyed tells the application manager the MIDlet
		// has finished, and the manager does not call destroyApp again after that. The
		// unconditional flag is not read.
		this.notifyDestroyed();

	}
	
	/**
	 * Copies the entries at GameScreen.languageIndex into the static text fields; call it after
	 * changing that index, because the fields keep the previous language until then. The index
	 * must be 0 to 4, the size of every table read here, or the first lookup throws
	 * ArrayIndexOutOfBoundsException before any field changes. For example, index 3 sets exitText
	 * to Salir and noText to No.
	 */
	public static final void applyLanguage() {
		helpBody = helpTexts[GameScreen.languageIndex];
		// Appends version as it stands at this moment, so a call made before startApp replaces
		// version puts the built-in default into the About text.
		aboutBody = aboutTexts[GameScreen.languageIndex] + GameMidlet.version;
		confirmText = confirmLabels[GameScreen.languageIndex];
		onOffPair = onOffLabels[GameScreen.languageIndex];
		exitText = exitLabels[GameScreen.languageIndex];
		selectText = selectLabels[GameScreen.languageIndex];
		backText = backLabels[GameScreen.languageIndex];
		menuText = menuLabels[GameScreen.languageIndex];
		newGameText = newGameLabels[GameScreen.languageIndex];
		continueText = continueLabels[GameScreen.languageIndex];
		helpText = helpLabels[GameScreen.languageIndex];
		aboutText = aboutLabels[GameScreen.languageIndex];
		difficultyText = difficultyLabels[GameScreen.languageIndex];
		lastGameText = lastGameLabels[GameScreen.languageIndex];
		congratsText = congratulationsLabels[GameScreen.languageIndex];
		tryAgainText = tryAgainLabels[GameScreen.languageIndex];
		scoreText = scoreLabels[GameScreen.languageIndex];
		settingsText = settingsLabels[GameScreen.languageIndex];
		soundText = soundLabels[GameScreen.languageIndex];
		yesText = yesLabels[GameScreen.languageIndex];
		noText = noLabels[GameScreen.languageIndex];
		resetText = resetLabels[GameScreen.languageIndex];
		resumeText = resumeLabels[GameScreen.languageIndex];
		pauseText = pauseLabels[GameScreen.languageIndex];
		doneText = doneLabels[GameScreen.languageIndex];
		changeText = changeLabels[GameScreen.languageIndex];
		languageText = languageLabels[GameScreen.languageIndex];
		hiScoresText = hiScoresLabels[GameScreen.languageIndex];
	}
}
