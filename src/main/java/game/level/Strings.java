/*
 * Holds every user-facing text of the game in a static two-row table: row 0 is English, row 1 is
 * Russian, and each row has 135 slots addressed by a fixed numeric id. initStrings must run before
 * any lookup, because it allocates the table and fills it. After that, getString reads the row
 * chosen by GameSettings.uiMode, while getStringAt takes the row as an argument. The table and the
 * lazily created instance are static, so all callers share one copy, and a later call to
 * initStrings rebuilds the table and re-reads GameCore.variant. The class also gives empty bodies
 * for the m0_2 callbacks and an analytics logEvent that only writes a log line.
 */
package game.level;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.m0_2;

import analytics.AnalyticsListener;
import logging.Logger;

/** Localised UI strings, indexed by language and string id. */
public class Strings implements m0_2, AnalyticsListener
{
	
	/**
	 * Single shared object made by createInstance. The static lookups below do not go through it,
	 * so text access works whether or not it has been created.
	 */
	private static Strings instance;
	/**
	 * The first index is the language row (0 English, 1 Russian) and the second is the string id.
	 * The field is null until initStrings runs, so any lookup before then throws
	 * NullPointerException. Ids must mean the same thing in both rows; for example, id 22 is the
	 * pause label in each.
	 */
	private static String [/* language */][/* text */] strings;
	
	/**
	 * Empty body for an m0_2 callback; it takes no action.
	 */
	@Override
    public void c() {}

    /**
     * Nothing to set up here because all state is static and built by initStrings, not per
     * instance.
     */
    public Strings() 
    {
    }

    /**
     * Empty body for the other m0_2 callback; the view argument is ignored.
     */
    @Override
    public void b(View view) {}

    /**
     * Rebuilds the whole table from scratch on each call. A fresh outer array replaces the old
     * one, so references taken earlier still point to the previous strings. Each text is wrapped
     * in new String, which always makes a distinct object, so compare returned values with equals
     * rather than ==.
     */
    public static void initStrings()
    {
	    // Two rows, one per language. Adding a language means enlarging this array and filling a
	    // third row with the same 135 ids; until then, getStringAt with index 2 throws
	    // ArrayIndexOutOfBoundsException.
	    strings = new String[2][];
	    // 135 slots give ids 0 to 134. Id 16 is not assigned in either row, so it stays null, and
	    // a lookup of 16 returns null instead of throwing.
	    strings[0] = new String[135];
	    
	    // English
	    strings[0][ 0] = new String("Campaign");
	    // Ids 0 to 10 are menu titles, mission result headers, the tap prompt, the timer label,
	    // the loading text and the back button.
	    strings[0][ 1] = new String("Survival");
	    strings[0][ 2] = new String("Settings");
	    strings[0][ 3] = new String("More Games");
	    strings[0][ 4] = new String("Mission Briefing");
	    strings[0][ 5] = new String("Mission Complete");
	    strings[0][ 6] = new String("Mission Failed");
	    strings[0][ 7] = new String("(Tap to continue)");
	    // The trailing colon and space let a caller append the remaining time straight after the
	    // label.
	    strings[0][ 8] = new String("Time Left : ");
	    strings[0][ 9] = new String("LOADING...");
	    strings[0][10] = new String("Back");
	    // Settings labels end with a colon and are followed by their option values: ids 12 to 14
	    // for graphics detail, and 17 and 18 for control style.
	    strings[0][11] = new String("Graphic Details :");
	    strings[0][12] = new String("Low");
	    strings[0][13] = new String("Medium");
	    strings[0][14] = new String("High");
	    strings[0][15] = new String("Control Type :");
	    strings[0][17] = new String("Right-Handed Style");
	    strings[0][18] = new String("Left-Handed Style");
	    strings[0][19] = new String("Language :");
	    // Ids 20 and 21 name the two languages in the same order as the rows, so id 20 pairs with
	    // row 0 and id 21 with row 1.
	    strings[0][20] = new String("English");
	    strings[0][21] = new String("Russian");
	    strings[0][22] = new String("Pause");
	    strings[0][23] = new String("Exit");
	    strings[0][24] = new String("Continue");
	    strings[0][25] = new String("Easy");
	    strings[0][26] = new String("Normal");
	    strings[0][27] = new String("Hard");
	    
	    // Ids 28 to 34 are the result-screen stats labels, each ending in a run of dots of its own
	    // length. The value shown beside each label is not stored here.
	    strings[0][28] = new String("Emenies on the level Destroyed/Total. . .");
	    strings[0][29] = new String("Friendly on the level Saved/Total . . . . .");
	    strings[0][30] = new String("Shots/Hits . . . . . . . . . . . . . . . . . . . .");
	    strings[0][31] = new String("Shooting accuracy . . . . . . . . . . . . . . .");
	    strings[0][32] = new String("Bonus for shooting accuracy . . . . . . . .");
	    strings[0][33] = new String("Bonus for the level completion. . . . . . . .");
	    strings[0][34] = new String("Scores for the level/Total . . . . . . . . . .");
	    // Ids 35 to 37 end in a colon and space, ready for a number to be appended.
	    strings[0][35] = new String("Scores : ");
	    strings[0][36] = new String("Level : ");
	    strings[0][37] = new String("Total Scores : ");
	    
	    // Ids 38 to 42 are incoming-threat announcements.
	    strings[0][38] = new String("Incoming enemy fighter...");
	    strings[0][39] = new String("Incoming enemy bomber...");
	    strings[0][40] = new String("Alert! Enemy ship in the area!");
	    strings[0][41] = new String("Intruder alert!");
	    strings[0][42] = new String("Prepare for attack!");
	    
	    
	    // Ids 43 to 47 are hit and multi-kill messages, ordered from a plain hit to a triple kill
	    // in this row.
	    strings[0][43] = new String("Nice shoot!");
	    strings[0][44] = new String("Perfect shot!");
	    strings[0][45] = new String("Bull's Eye!!!");
	    strings[0][46] = new String("DOUBLE KILL!");
	    strings[0][47] = new String("TRIPLE KILL!!!");
	    
	    
	    // Ids 48 and 49 praise the player after an attack is beaten off.
	    strings[0][48] = new String("Good work gunner!");
	    strings[0][49] = new String("Good work! Enemies attack neutralised.");
	    
	    
	    // Ids 50 to 53 report harm to friendly objects, ranging from a friendly-fire warning to a
	    // support request.
	    strings[0][50] = new String("Friendly fire detected!!!");
	    strings[0][51] = new String("Friendly object destoyed");
	    strings[0][52] = new String("Friendly object under attack");
	    strings[0][53] = new String("Friendly object: Under attack. Request support");
	    
	    // Weapon selection screen: the title, the two weapon slot labels and the start button.
	    strings[0][54] = new String("Weapon Select");
	    strings[0][55] = new String("Primary");
	    strings[0][56] = new String("Secondary");
	    strings[0][57] = new String("Start");
	    
	    // The embedded \n splits the text over lines for whatever draws it. The Russian row breaks
	    // ids 58 and 60 into more lines than English does, so layouts must allow for varying line
	    // counts.
	    strings[0][58] = new String("FULL VERSION\nONLY");
	    strings[0][59] = new String("CLOSED");
	    strings[0][60] = new String("Complete missions\nto open");
	    strings[0][61] = new String("You should complete previous mission\nto open this one.");
	    strings[0][62] = new String("buy to get");
	    strings[0][63] = new String("This mission available in Full version only.");
	    strings[0][64] = new String("Get Full Version");
	    strings[0][65] = new String("Lite Missions Complete!");
	    // Adjacent literals joined with + form one compile-time constant containing five line
	    // breaks.
	    strings[0][66] = new String("Lite version is fun, but we've saved the best, coolest and\n"
			    	             +"most smashing levels and weapons for the full version.\n"
			    	             +"Your current progress and stats will be saved and you can\n"
			    	             +"continue to play immediately after receiving the full game.\n"
			    	             +"(DO NOT delete the Lite version before you first run the Full\n"
			    	             +"for copying your settings and achivements)");
	    
	    // Ids 67 to 70 are end-of-mode headers and congratulation texts. Id 69 ends with \n, which
	    // leaves an empty last line.
	    strings[0][67] = new String("Campaign Complete!");
	    strings[0][68] = new String("Survival Complete!");
	    strings[0][69] = new String("Congratulation!!!\n"
	    		                  +"You have successfully completed all missions.\n"
	    		                  +"Try to do the same at another level of difficulty.\n"
	    		                  +"Become the best!\n");
	    strings[0][70] = new String("Cangratulation!");
	    // Ids 71 to 74 form two prefix/suffix pairs meant to wrap a weapon name. For example,
	    // English gives 'New Primary Weapon [' + name + '] now available!'. Callers must join the
	    // prefix, name and suffix rather than hard-code the tail, because the Russian pair splits
	    // the text differently.
	    strings[0][71] = new String("New Primary Weapon [");
	    strings[0][72] = new String("] now available!");
	    strings[0][73] = new String("New Secondary Weapon [");
	    strings[0][74] = new String("] now available!");
	    
	    // Id 75 is the share button label.
	    strings[0][75] = new String("Share it with a friends");
	    
	    // Missions
	    strings[0][76] = new String("Destroy all enemy ships arriving in the area.\n"
	    		                      +"Don't let them destroy our cargo containers.\n"
	    		                      +"Good luck, Gunner!");
	    
	    // Briefings 76 to 82 are fixed texts with no placeholders; only ids 89 to 95 and 116 to
	    // 118 take format arguments.
	    strings[0][77] = new String("Protect all friendly objects from enemy attacks.\n"
	    		                      +"Mission fails if the enemy destroys them all.\n"
	    		                      +"Good luck!");
	    
	    strings[0][78] = new String("Your objective is to defend all our objects and\n"
	    		                     +"shoot down the enemy before they burn our objects.\n"
	    		                     +"Be careful. Good luck!");
	    strings[0][79] = new String("Your mission is to blow up all enemies and save our objects.\n"
   		                             +"Use all your skills to kick the enemy's ass.\n"
                                     +"Good luck, Gunner!");
	    strings[0][80] = new String("You must protect our colony from all enemy attacks.\n"
                                     +"Burn them all down. Do not forget to use the missiles.\n"
                                     +"Be careful. Good luck!");
	    strings[0][81] = new String("Another do or die mission.\n"
                                      +"You must endure a savage attack by the enemy fighter\n"
                                      +"on your formation and protect it from all enemy attacks.\n"
                                      +"Be careful. Good luck!");
	    strings[0][82] = new String("The enemy is trying to turn us into cosmic dust.\n"
				                      +"Use rockets, shoot like crazy, but stop him from doing it.\n"
				                      +"Good luck, Gunner!");
	    
	    // Hints
	    strings[0][83] = new String("Hint:");
	    // Ids 83 to 88 are a hint header followed by five hint texts.
	    strings[0][84] = new String("This is a 'primary weapon' target marker.\n"
	    		                    +"Shoot at its center to damage the enemy.\n"
	    		                    +"The marker's size indicates distance to the object.\n"
	    		                    +"The bigger, the closer; the smaller, the farther.\n"
	    		                    +"The same rule applies for HUD-radar arrows.\n"
	    		                    +"Enemy is Red. Friends are Blue.");
	    strings[0][85] = new String("This is a 'secondary weapon' target marker.\n"
	    		                     +"Shoot at its center to damage the enemy\n"
	    		                     +"by using the 'Free Rocket' (xFR).\n"
	    		                     +"The 'Homing Missile' (xHM) will lock itself onto the target\n"
	    		                     +"and find it on its own.");
	    strings[0][86] = new String("A flashing arrow with white binding on the HUD-Radar\n"
	    		                    +"indicates an enemy ship that begins an attack.");
	    strings[0][87] = new String("During intensive firing the primary weapon might overheat and\n"
	    		                      +"misfire. The temperature gauge that indicates overheating\n"
	    		                      +"is located under the ammo counter.");
	    strings[0][88] = new String("Some enemies have stealth mode.\n"
	    		                     +"As they will get a few damages they will switch into\n"
	    		                     +"the invisible state and try to save themselves.");
	    
	    // Missions
	    strings[0][89] = new String("All our objects need to stay alive for %d seconds.\n"
	    		                      +"Do not forget to use the rockets\\missiles.\n"
	    		                      +"Good luck!");
	    // Briefings 89 to 95 carry %d placeholders for a printf-style formatter. Each Russian text
	    // has the same count and order of placeholders, so one argument list works in both
	    // languages. Id 90 takes seconds and then the ship count; for example, 60 and 10 gives
	    // 'stay alive for 60 seconds' and 'destroy 10 enemy ships'.
	    strings[0][90] = new String("All our objects need to stay alive for %d seconds.\n"
                                      +"And you must to destroy %d enemy ships.\n"
                                      +"Show them who you are.\n"
                                      +"Good luck, Gunner.");
	    
	    strings[0][91] = new String("We can not lose more than %d of our objects\n"
                                     +"in %d seconds.\n"
                                     +"Be careful. Good luck!");
	    // Id 92 takes three numbers in order: allowed losses, seconds, then required kills.
	    strings[0][92] = new String("We can not lose more than %d of our objects\n"
                                     +"in %d seconds.\n"
                                     +"And you must to destroy %d enemy ships.\n"
                                     +"Be careful. Good luck!");
	    // The escaped backslash leaves one literal backslash between rockets and missiles in the
	    // resulting text.
	    strings[0][93] = new String("You must destoy %d enemy ships in %d seconds.\n"
                                     +"Do not forget to use the rockets\\missiles.\n"
                                     +"Good luck!");
	    strings[0][94] = new String("You must save the friendly object\n"
                                      +"marked with green marker in %d seconds.\n"
                                      +"Good luck, Gunner!");
	    strings[0][95] = new String("You must save the friendly object\n"
                                     +"marked with green marker in %d seconds.\n"
                                     +"And also you must destroy %d enemy ships.\n"
                                     +"Good luck, Gunner!");
	    
	    strings[0][96] = new String("Information");
	    // Ids 97 and 98 are two versions of the information text that differ only in their closing
	    // lines: one asks the player to buy the full version, the other thanks them for the
	    // purchase.
	    strings[0][97] = new String("Design and programming by : Ivan \"Comet\" Orlov.\n"
				        					+"Powered by: libGDX\n"
	                                        +"Comet Games is a small, one man company\n"
	                                        +"founded and run by Ivan \"Comet\" Orlov.\n"
	                                        +"\n"
	                                        +"We don't have a huge advertising and development budget,\n"
	                                        +"but nevertheless our games are fun, addictive, and very\n"
	                                        +"reasonably priced. So if you like it, don't hesitate to\n"
	                                        +"support us and buy the full version."
	                                        );
	    strings[0][98] = new String("Design and programming by : Ivan \"Comet\" Orlov.\n"
	    		                        +"Powered by: libGDX\n"
	                                    +"Comet Games is a small, one man company\n"
	                                    +"founded and run by Ivan \"Comet\" Orlov.\n"
	                                    +"\n"
	                                    +"We don't have a huge advertising and development budget,\n"
	                                    +"so Thank You very much for purchasing the game\n"
	                                    +"and supporting us and our development."
	                                    );
	    // Id 99 is the exit confirmation, and id 100 asks the player to share and rate the game.
	    strings[0][99] = new String("Are you sure you want to exit the game?");
	    strings[0][100] = new String("Did you enjoy the game?\n"
			                        +"Please share it with your friends on Facebook or Twitter,\n"
	                                +"and Rate It on Google Play.");
	    // Ids 101 to 108 are tilt control settings: a label, a title, three sensor options, and
	    // the Y-axis label with its two values.
	    strings[0][101] = new String("Tilt Control :");
	    strings[0][102] = new String("Tilt Control");
	    strings[0][103] = new String("Off");
	    strings[0][104] = new String("Magnetic Sensor");
	    strings[0][105] = new String("Accelerometer");
	    strings[0][106] = new String("Y-Axis :");
	    strings[0][107] = new String("Normal");
	    strings[0][108] = new String("Reversed");
	    strings[0][109] = new String("You can always change these and other parameters in the \"Settings\" menu");
	    // Ids 110 to 115 are share texts: a chooser title followed by five interchangeable
	    // messages.
	    strings[0][110] = new String("Select app to share");
	    strings[0][111] = new String("I am having fun playing this game, why don't you join me?");
	    strings[0][112] = new String("I just played this game. You should check it out!");
	    strings[0][113] = new String("I am playing this game, are you?");
	    strings[0][114] = new String("I am playing this game. It's really fun! Try it!");
	    strings[0][115] = new String("I've just played this game. Nice shooter!");
	    // Share templates 116 to 118 mix %d and %s, so arguments must follow the order written
	    // here. Id 116 takes mission number, mode name and score; for example, 3, 'Campaign' and
	    // 1500 gives 'I've completed mission 3 in the 'Campaign' mode with the score of 1500'.
	    strings[0][116] = new String("I've completed mission %d in the '%s' mode with the score of %d");
	    strings[0][117] = new String("I've just gotten a new weapon - '%s'");
	    strings[0][118] = new String("Yoo-hoo! I've completed the '%s' mode with the score of %d! Try to beat me!");
	    strings[0][119] = new String("Follow us on");
	    strings[0][120] = new String("Fun");
	    // Ids 119 to 127 cover a follow prompt, a fan label, a score-update notice, a sign-in
	    // prompt, a cross-promotion line and a like/dislike question with its two answers.
	    strings[0][121] = new String("Your Total Score is updated");
	    strings[0][122] = new String("Sign in now to upload this score,\n"
	    		                       +"save your achievements\n"
	    		                       +"and share your progress with friends."
	    		                       );
	    strings[0][123] = new String("* If you like this game, try our other game *");
	    strings[0][124] = new String("Gunner : Free Space Defender");
	    strings[0][125] = new String("Do You like this game?");
	    strings[0][126] = new String("Like");
	    strings[0][127] = new String("DON'T Like");
	    
	    // Slot 128 depends on GameCore.variant as read when initStrings runs. Values 1 and 0 pick
	    // the two store-rating texts, and any other value, such as 2, falls to the else branch.
	    // Changing the variant later has no effect until initStrings is called again.
	    if(GameCore.variant==1)
	    {
		    strings[0][128] = new String("If you like the game, please take a moment\n"
		    		                 +"to rate it in AppStore."
		    		                 );
	    }
	    else if(GameCore.variant==0)
	    {
		    strings[0][128] = new String("If you like the game, please take a moment\n"
		    		                 +"to rate it on Google Play."
		    		                 );
	    }
	    else
	    {
	    	// Fallback for every variant other than 0 and 1: the text asks for sharing instead of
	    	// a rating.
	    	strings[0][128] = new String("If you like the game, please take a moment\n"
	    		                 +"to share it with your friends."
	    		                 );
	    }
	    // Ids 129 to 134 cover the rate button and the video offer for full-version levels,
	    // including the message shown when no video is available.
	    strings[0][129] = new String("Rate It");
	    strings[0][130] = new String("This is a Full Version's Level");
	    strings[0][131] = new String("But You can watch complete video\n"
	    		                         +"to play it for free!");
	    strings[0][132] = new String("Sorry, Right now we have no Video for You.\n"
	    		                         +"Please, try again latter.");

	    strings[0][133] = new String("Watch a Video");
	    strings[0][134] = new String("Play Level");
	    
	    
	    // Russian
	    strings[1] = new String[135];
	    
	    // The Russian row mirrors the English ids one for one, and id 16 is likewise left
	    // unassigned. Each slot here must keep the same meaning as the English slot with the same
	    // id.
	    strings[1][0] = new String("Кампания");
	    strings[1][1] = new String("Выживание");
	    strings[1][2] = new String("Настройки");
	    strings[1][3] = new String("Еще Игры");
	    strings[1][4] = new String("Ваше Задание");
	    strings[1][5] = new String("Задание Выполнено");
	    strings[1][6] = new String("Задание Провалено");
	    strings[1][7] = new String("(Коснись экрана для продолжения)");
	    strings[1][8] = new String("Осталось : ");
	    strings[1][9] = new String("ЗАГРУЗКА...");
	    strings[1][10] = new String("Назад");
	    strings[1][11] = new String("Детализация Графики:");
	    strings[1][12] = new String("Низкая");
	    strings[1][13] = new String("Средняя");
	    strings[1][14] = new String("Высокая");
	    strings[1][15] = new String("Управление :");
	    strings[1][17] = new String("Для Правши");
	    strings[1][18] = new String("Для Левши");
	    strings[1][19] = new String("Язык :");
	    strings[1][20] = new String("Английский");
	    strings[1][21] = new String("Русский");
	    strings[1][22] = new String("Пауза");
	    strings[1][23] = new String("Выйти");
	    strings[1][24] = new String("Продолжить");
	    strings[1][25] = new String("Легко");
	    strings[1][26] = new String("Нормально");
	    strings[1][27] = new String("Сложно");
	    
	    // Russian stats labels use their own dot padding, so labels and dots differ in length from
	    // the English ones.
	    strings[1][28] = new String("Врагов на уровне Уничтожено/Всего. .");
	    strings[1][29] = new String("Своих на уровне Спасено/Всего . . . . .");
	    strings[1][30] = new String("Выстрелов/Попаданий . . . . . . . . . . . .");
	    strings[1][31] = new String("Точность стрельбы . . . . . . . . . . . . . .");
	    strings[1][32] = new String("Бонус за точность стрельбы . . . . . . .");
	    strings[1][33] = new String("Бонус за выполнение задания. . . . . . .");
	    strings[1][34] = new String("Очков за Уровень/Всего . . . . . . . . . .");
	    strings[1][35] = new String("Очки : ");
	    strings[1][36] = new String("Уровень : ");
	    strings[1][37] = new String("Ваши очки : ");
	    
	    strings[1][38] = new String("Замечен вражеский истребитель...");
	    strings[1][39] = new String("Замечен вражеский бомбардировщик...");
	    strings[1][40] = new String("Внимание! В зоне замечен вражеский корабль!");
	    strings[1][41] = new String("Враг приближается!");
	    strings[1][42] = new String("Приготовься к атаке");
	    
	    
	    strings[1][43] = new String("Хороший выстрел!");
	    strings[1][44] = new String("Отличный выстрел!");
	    strings[1][45] = new String("Прямо в яблочко!!!");
	    strings[1][46] = new String("ДВОИХ НАПОВАЛ!");
	    strings[1][47] = new String("МЕГА ВЫСТРЕЛ!!!");
	    
	    
	    strings[1][48] = new String("Отличная работа стрелок!");
	    strings[1][49] = new String("Хорошая работа! Вражеская атака отражена.");
	    
	    
	    strings[1][50] = new String("Стрелять по своим нельзя!!!");
	    strings[1][51] = new String("Уничтожен охраняемый объект");
	    strings[1][52] = new String("Охраняемый объект под огнем!");
	    strings[1][53] = new String("Охраняемый объект: Нас атакуют, требуем поддержки!");
	    
	    strings[1][54] = new String("Выбор оружия");
	    strings[1][55] = new String("Основное");
	    strings[1][56] = new String("Дополнительное");
	    strings[1][57] = new String("Начать");
	    
	    // This text spreads over four lines, against two for English id 58.
	    strings[1][58] = new String("ДОСТУПНО\nТОЛЬКО В\nПОЛНОЙ ВЕРСИИ\nИГРЫ");
	    strings[1][59] = new String("ЗАКРЫТО");
	    strings[1][60] = new String("Будет открыто\nпосле\nвыполнения миссий");
	    strings[1][61] = new String("Миссия будет доступна\nпосле выполнения предыдущей.");
	    // Id 62 holds the same English text in both rows.
	    strings[1][62] = new String("buy to get");
	    strings[1][63] = new String("Эта миссия доступна\nтолько в полной версии игры.");
	    strings[1][64] = new String("Полная Версия");
	    strings[1][65] = new String("Уровни Lite Завершены.");
	    strings[1][66] = new String("Lite версия классная, но мы приберегли\n"
	    		                    +"самые захватывающие уровни и оружие для полной версии.\n"
	    		                    +"Ваш текущий прогресс сохраниться и вы сможете \n"
	    		                    +"продолжить играть дальше сразу после получения\n"
	    		                    +"полной версии.\n"
	    		                    +"(Не удаляйте Lite-версию игры до первого запуска Полной\n"
	    		                    +"версии для переноса ваших настроек и достижений.)");
	    
	    strings[1][67] = new String("Компания Завершена!");
	    strings[1][68] = new String("Режим Выживания Завершен!");
	    strings[1][69] = new String("Поздравляем!!!\n"
	    		                 +"Вы удачно завершили все миссии.\n"
	    		                 +"Попробуйте сделать тоже самое, но\n"
	    		                 +"на другом уровне сложности.\n"
	    		                 +"Станьте лучшим!\n");
	    strings[1][70] = new String("Поздравляем!");
	    // The Russian prefix carries the whole message plus a line break before the opening
	    // bracket.
	    strings[1][71] = new String("Теперь вам доступно новое\n"
	    							+"Основное оружие [");
	    // The suffix is only the closing bracket, since the message already sits in the prefix at
	    // id 71.
	    strings[1][72] = new String("]");
	    strings[1][73] = new String("Теперь вам доступно новое\n"
				   					+"Дополнительное оружие [");
	    strings[1][74] = new String("]");
	    
	    strings[1][75] = new String("Рассказать друзьям");
	    
	    // Missions
	    strings[1][76] = new String("Уничтожай все вражеские корабли, которые заметишь.\n"
	    		                      +"Не позволяй им взорвать наши грузовые контейнеры.\n"
	    		                      +"Удачи, Стрелок!");
	    
	    // Russian briefings keep the same ids as English, even where the line counts differ.
	    strings[1][77] = new String("Защищай все наши объекты от вражеских атак.\n"
	    		                      +"Задание будет провалено, если враг сможет их уничтожить.\n"
	    		                      +"Удачи!");
	    
	    strings[1][78] = new String("Ваша цель защищать наши объекты и уничтожить всех врагов\n"
	    		                     +"до того, как они успеют распылить нас всех на атомы.\n"
	    		                     +"Будьте осторожны и внимательны! Удачи!");
	    strings[1][79] = new String("Ваше задание - поджарить всех врагов и сохранить\n"
                                    +"как можно больше наших объектов.\n"
                                    +"Используй все свои навыки, чтобы надрать врагам задницы.\n"
                                    +"Удачи, Стрелок!");
	    strings[1][80] = new String("Защитить нашу колонию от всех вражеских атак.\n"
                                     +"Хорошенько поджарь их. Не забывай использовать ракеты.\n"
                                     +"Удачи!");
	    strings[1][81] = new String("Очередная сложная задача, но верю, ты справишься.\n"
                                      +"Ты должен помочь нам пережить дикие атаки неприятеля\n"
                                      +"на наши объекты.\n"
                                      +"Не жалей патронов! Покажи им кто тут хозяин!\n"
                                      +"Удачи!");
	    strings[1][82] = new String("Враг попытается превратить нас в космическую пыль.\n"
				                      +"Используй ракеты, стреляй без остановки,\n"
				                      +"но не дай ему этого сделать.\n"
				                      +"Удачи тебе!");
	    
	    // Hints
	    strings[1][83] = new String("Подсказка:");
	    // Hint texts keep ids 84 to 88 in the same order as English.
	    strings[1][84] = new String("Это указатель цели для Основного оружия.\n"
	    		                    +"Нужно стрелять в его центр, чтобы попасть.\n"
	    		                    +"Его размер показывает дистанцию до объекта.\n"
	    		                    +"Чем больше - тем ближе.\n"
	    		                    +"Тоже самое правило для стрелок на HUD-Радаре.\n"
	    		                    +"Враги - красные. Свои - синии.");
	    strings[1][85] = new String("Это указатель цели для Дополнительного оружия.\n"
	    		                     +"Неуправляемыми ракетами (xFR) нужно стрелять в его центр.\n"
	    		                     +"Самонаводящаяся ракета (xHM) сама полетит в цель,\n"
	    		                     +"если она захвачена этим маркером.");
	    strings[1][86] = new String("Мигающая стрелка с белой окантовкой на HUD-Радаре\n"
	    		                    +"указывает на вражеский корабль, который начинает атаку.");
	    strings[1][87] = new String("При интенсивной стрельбе Основное оружие перегревается,\n"
	    		                      +"о чем сообщает индикатор перегрева, расположенный\n"
	    		                      +"под счетчиком патронов.");
	    strings[1][88] = new String("Некоторые вражеские корабли имеют режим 'невивидимка'.\n"
	    		                     +"Как только они получают небольшие повреждения,\n"
	    		                     +"они делаются полностью невидимыми и пытаются спастись.");
	    
	    // Missions
	    strings[1][89] = new String("Враг не должен уничтожить ни одного нашего объекта\n"
	    		                      +"в течение %d секунд.\n"
	    		                      +"Удачи, Стрелок!");
	    // Russian briefing 90 keeps the English argument order: seconds first, then the number of
	    // enemies.
	    strings[1][90] = new String("Враг не должен уничтожить ни одного нашего объекта в\n"
                                      +"течение %d секунд. Также вы должны уничтожить %d врагов.\n"
                                      +"Покажи все, на что способен. Удачи!.");
	    
	    strings[1][91] = new String("Миссия будет провалена, если мы потеряем\n"
                                     +"больше %d наших объектов в течение %d секунд.\n"
                                     +"Удачи, Стрелок!");
	    strings[1][92] = new String("Миссия будет провалена, если мы потеряем\n"
                                     +"больше %d наших объектов в течение %d секунд.\n"
                                     +"Также вы должны уничтожить %d врагов.\n"
                                     +"Удачи!");
	    // Id 93 takes the ship count and then seconds, the same order as the English text.
	    strings[1][93] = new String("Необходимо уничтожить %d вражеских кораблей за %d секунд.\n"
                                     +"Удачи, Стрелок!");
	    strings[1][94] = new String("Вы должны не дать уничтожить объекты, помеченные\n"
                                      +"зеленым маркером, %d секунд.\n"
                                      +"Удачи, Стрелок!");
	    strings[1][95] = new String("Вы должны не дать уничтожить объекты, помеченные\n"
                                     +"зеленым маркером, %d секунд.\n"
                                     +"Также вы должны уничтожить %d врагов.\n"
                                     +"Удачи!");
	    strings[1][96] = new String("Информация");
	    strings[1][97] = new String("Дизайн и программирование : Иван \"Comet\" Орлов.\n"
				        		       +"С применением: libGDX\n"
	                                   +"Comet Games это торговая марка, под которой\n"
	                                   +"Иван \"Comet\" Орлов выпускает свои игры.\n"
	                                   +"\n"
	                                   +"У меня нет огромных бюджетов на разработку и рекламу,\n"
	                                   +"поэтому, если игра Вам понравилась, то не стесняйтесь\n"
	                                   +"ее купить. Мне это очень поможет."
	                                   );	    
	    strings[1][98] = new String("Дизайн и программирование : Иван \"Comet\" Орлов.\n"
	    		                    +"С применением: libGDX\n"
	                                +"Comet Games это торговая марка, под которой\n"
	                                +"Иван \"Comet\" Орлов выпускает свои игры.\n"
	                                +"\n"
	                                +"Большое СПАСИБО за покупку полной версии игры.\n"
	                                +"Спасибо что оценили мой труд."
	                                );
	    
	    strings[1][99] = new String("Вы хотите выйти из игры?");
	    strings[1][100] = new String("Если игра Вам понравилась, то расскажите о ней\n"
	    		                    +"своим друзьям в социальных сетях.\n"
	    		                    +"Я также буду Вам благодарен, если Вы\n"
	    		                    +"оцените ее в Google Play.");
	    strings[1][101] = new String("Управление наклоном:");
	    strings[1][102] = new String("Управление наклоном");
	    strings[1][103] = new String("Выключено");
	    strings[1][104] = new String("Магнитный датчик");
	    strings[1][105] = new String("Акселерометр");
	    strings[1][106] = new String("Ось-Y :");
	    strings[1][107] = new String("Нормальная");
	    strings[1][108] = new String("Инвертированная");
	    strings[1][109] = new String("В дальнейшем вы можете изменить этот и другие параметры в меню \"Настройки\"");
	    strings[1][110] = new String("Выберите приложение, чтобы рассказать о");
	    strings[1][111] = new String("Классная игрушка, рекомендую.");
	    strings[1][112] = new String("Играю в эту игрушку. Советую и вам попробовать");
	    strings[1][113] = new String("Играю в эту игру. А вы ее еще не пробовали?");
	    strings[1][114] = new String("Крутая игрушка, цепляет. Советую попробовать");
	    strings[1][115] = new String("Отличная стрелялка, рекомендую попробовать!");
	    // Uses the same %d, %s, %d order as English id 116, so the share code can pass one
	    // argument list for both rows.
	    strings[1][116] = new String("Я прошел миссию %d в режиме '%s' и набрал %d очков");
	    strings[1][117] = new String("Получил новое оружие - '%s'");
	    strings[1][118] = new String("Йо-хо-хо! Я прошел игру в режиме '%s' и набрал %d очков.");
	    strings[1][119] = new String("Подпишись на нас в");
	    strings[1][120] = new String("Фан");
	    strings[1][121] = new String("Ваши очки обновились");
	    strings[1][122] = new String("Войдите в игровой сервис, чтобы показать\n"
	    		                       +"этот результат в таблице рекордов,\n"
	    		                       +"сохранить достижения и поделиться\n"
	    		                       +"своими успехами с друзьями."
	    		                       );
	    strings[1][123] = new String("* Если Вам нравится эта игра, попробуйте другую нашу игру *");
	    // Id 124 holds the same text in both rows.
	    strings[1][124] = new String("Gunner : Free Space Defender");
	    strings[1][125] = new String("Вам нравится эта игра?");
	    strings[1][126] = new String("Нравится");
	    strings[1][127] = new String("НЕ Нравится");
	    
	    // The Russian branches test variant 0 first, but each value maps to the same kind of text
	    // as in the English block: 0 and 1 to the two store prompts, anything else to sharing.
	    if(GameCore.variant==0)
	    {
	    	strings[1][128] = new String("Если игра вам нравится, то, пожалуйста,\n"
	    	        		  +"найдите пару секунд, чтобы оценить ее\n"
	    	        		  +"в Google Play Маркете."
	    	        		  );
	    }
	    else if(GameCore.variant==1)
	    {
	    	strings[1][128] = new String("Если игра вам нравится, то, пожалуйста,\n"
	    	        		  +"найдите пару секунд, чтобы оценить ее\n"
	    	        		  +"в AppStore."
	    	        		  );
	    }
	    else
	    {
	    	strings[1][128] = new String("Если игра вам нравится, то, пожалуйста,\n"
	    	        		  +"найдите пару секунд, чтобы рассказать\n"
	    	        		  +"о ней друзьям в Facebook."
	    	        		  );
	    }
	    // The remaining Russian ids 129 to 134 match the English ones in order.
	    strings[1][129] = new String("Оценить Игру");
	    strings[1][130] = new String("Это уровень из Полной Версии");
	    strings[1][131] = new String("Но вы можете полностью посмотреть Видео\n"
	    		                     +"и после этого сыграть его бесплатно!");
	    strings[1][132] = new String("Извините, сейчас нет доступных Видео.\n"
	    		                     +"Пожалуйста, попробуйте еще раз позже.");
	    strings[1][133] = new String("Смотреть Видео");
	    strings[1][134] = new String("Играть Уровень");
    }
    
    /**
     * Creates the shared instance on the first call only; later calls leave the existing object in
     * place.
     */
    public static void createInstance()
    {
    	if(instance==null)
    		instance = new Strings();
    }

    /**
     * Reads the row chosen by GameSettings.uiMode on each call, so changing that value switches
     * language at once without rebuilding the table. uiMode must be 0 or 1 and index 0 to 134, or
     * an ArrayIndexOutOfBoundsException follows. For example, uiMode 1 with index 22 returns the
     * Russian pause label.
     */
    public static String getString(int index)
    {
    	return (strings[GameSettings.uiMode][index]);
    }

    /**
     * Bypasses GameSettings.uiMode so the caller picks the row; both indexes have the same bounds
     * as in getString.
     */
    public static String getStringAt(int langIndex, int index)
    {
    	return (strings[langIndex][index]);
    }
    
    /**
     * The analytics callback reads nothing from the bundle; it only writes a fixed message through
     * the shared logger, passing null as the second argument.
     */
    @Override
    public void logEvent(Bundle bundle) 
    {
        // No analytics backend is available; only report that the event is skipped.
    	Logger.getLogger().log("Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
    }

    /**
     * The int argument is ignored, so this builds the same empty object as the default
     * constructor.
     */
    public Strings(int i)
    {
    }
}
