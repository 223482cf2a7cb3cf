/*
 * Keeps a game's save data in an SQLite database through SQLiteOpenHelper and mirrors every table
 * in in-memory lists, which LoadAll fills once during construction. Each write changes the cached
 * row and its table row together, opening the database only for that write and closing it
 * afterward. Most per-save methods act only when the character row at _charIdx is flagged current,
 * and filter rows by that row's id; the overloads that take a player id skip that check and serve
 * character deletion. The gameplay methods copy the current character's stored skills, dungeons,
 * levels and monsters into the model objects, then record score, unlock and achievement changes as
 * play goes on, showing a toast for each newly earned achievement.
 */
package com.galvotro.asylon.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.galvotro.asylon.AsylonWorld;
import com.galvotro.asylon.data.AchievementTable.AchievementRow;
import com.galvotro.asylon.data.CharacterTable.CharacterRow;
import com.galvotro.asylon.data.DungeonTable.DungeonRow;
import com.galvotro.asylon.data.FacebookTokenTable.FacebookTokenRow;
import com.galvotro.asylon.data.FriendTable.FriendRow;
import com.galvotro.asylon.data.LevelTable.LevelRow;
import com.galvotro.asylon.data.MonsterTable.MonsterRow;
import com.galvotro.asylon.data.OptionTable.OptionRow;
import com.galvotro.asylon.data.SkillTable.SkillRow;
import com.galvotro.asylon.data.TwitterTokenTable.TwitterTokenRow;
import com.galvotro.asylon.data.xmlparser.ConversationList;
import com.galvotro.asylon.data.xmlparser.DungeonList;
import com.galvotro.asylon.data.xmlparser.SkillTree;
import com.galvotro.asylon.model.BaseMonsters;
import com.galvotro.asylon.model.Characters;
import com.galvotro.asylon.model.Dungeons;
import com.galvotro.asylon.model.Levels;
import com.galvotro.asylon.model.monsters.Anchorman;
import com.galvotro.asylon.model.monsters.Crystal1;
import com.galvotro.asylon.model.monsters.Crystal2;
import com.galvotro.asylon.model.monsters.Magician;
import com.galvotro.asylon.model.monsters.Maskman;
import com.galvotro.asylon.model.monsters.TutorialMonster;
import com.galvotro.asylon.model.monsters.Zipperman;
import com.galvotro.asylon.model.mpmonsters.Maskman2;
import com.galvotro.asylon.model.mpmonsters.Owlman;

import java.util.ArrayList;

import twitter4j.auth.AccessToken;

public class GameData extends SQLiteOpenHelper
{
	// Database information
	private static final String DATABASE_NAME = "AsylonWorld";
	/**
	 * When the stored database has a lower version than this, SQLiteOpenHelper calls onUpgrade,
	 * which only creates the tables that are missing.
	 */
	private static final int DATABASE_VERSION = 2;
	
	// Constants of unique access
	private static final int OPTION_ID = 1;		// For Option table
	
	// Open databases
	private SQLiteDatabase _dbWriter;
	/**
	 * Both handles are set by Open and closed by Close, and the table helpers only use them
	 * between those two calls.
	 */
	private SQLiteDatabase _dbReader;
	
	// Tables
	private CharacterTable _charTable;
	/**
	 * Every table helper receives the open handles through SetDatabases in Open, so each one must
	 * already exist before LoadAll runs.
	 */
	private SkillTable _skillTable;
	private FriendTable _friendTable;
	private DungeonTable _dungeonTable;
	private LevelTable _levelTable;
	private OptionTable _optionTable;
	private MonsterTable _monsterTable;
	private AchievementTable _achievementTable;
	private TwitterTokenTable _twitterTokenTable;
	private FacebookTokenTable _facebookTokenTable;
	
	// Reference to base
	private AsylonWorld _base;
	
	// Runtime variables
	private ArrayList<CharacterTable.CharacterRow> _characters;
	/**
	 * In-memory copies of the tables, read in full by LoadAll. Every add, remove and update method
	 * changes one of these lists and the matching table row, so the two stay in step only while
	 * writes go through this class.
	 */
	private ArrayList<SkillTable.SkillRow> _skills;
	private ArrayList<FriendTable.FriendRow> _friends;
	private ArrayList<DungeonTable.DungeonRow> _dungeons;
	private ArrayList<LevelTable.LevelRow> _levels;
	private OptionTable.OptionRow _option;
	private ArrayList<MonsterTable.MonsterRow> _monsters;
	private ArrayList<AchievementTable.AchievementRow> _achievements;
	private ArrayList<TwitterTokenTable.TwitterTokenRow> _twitterTokens;
	private ArrayList<FacebookTokenTable.FacebookTokenRow> _facebookTokens;
	/**
	 * Position in _characters of the row treated as the active save. Most per-save methods call
	 * _characters.get(_charIdx), so they throw when the list is empty.
	 */
	private int _charIdx;
	
	// Game data
	private boolean _mute;
	private boolean _vibrate;
	/**
	 * Not set by the constructor, so it reads false until setTutorial is called.
	 */
	private boolean _tutorial;
	private Characters _player;
	private Characters _partner;
	private BaseMonsters _monster;
	/**
	 * Positions in DungeonList and in that dungeon's level list, single or multiplayer by the
	 * current mode. Both stay 0 until setDungeon and setLevel are called.
	 */
	private int _dungeonID;
	private int _levelID;
	private int _battleThemeId;
	private SkillTree _skillTree;
	private DungeonList _dungeonList;
	private ConversationList _conversationList;
	/**
	 * Holds monster view types: UnlockMonster adds getViewType() values, and isMonsterUnlocked
	 * looks values up the same way.
	 */
	private ArrayList<Integer> _monstersUnlocked;
	
	//***************************************************************************************
	// CONSTRUCTORS & SQL DATABASE FUNCTIONS
	//***************************************************************************************
	public GameData(AsylonWorld base)
	{
		// The order matters. The table helpers must exist before LoadAll, because Open hands them
		// the database. The option row is read only after LoadAll has filled _option.
		super(base, DATABASE_NAME, null, DATABASE_VERSION);
		
		// Construct tables
		_base = base;
		_charTable = new CharacterTable();
		_skillTable = new SkillTable();
		_friendTable = new FriendTable();
		_dungeonTable = new DungeonTable();
		_levelTable = new LevelTable();
		_optionTable = new OptionTable();
		_monsterTable = new MonsterTable();
		_achievementTable = new AchievementTable();
		_twitterTokenTable = new TwitterTokenTable();
		_facebookTokenTable = new FacebookTokenTable();
		
		// Runtime value
		_charIdx = 0;
		
		// Load
		LoadAll();
		
		// Load option
		OptionRow temp = getOption();
		// getOption writes a default row (mute off, vibrate on) when LoadAll found none, so temp
		// is never null here.
		_mute = temp.mute;
		_vibrate = temp.vibrate;
		
		// Load game data
		_player = new Characters();
		_partner = null;
		_monster = null;
		_battleThemeId = 0;
		_skillTree = new SkillTree(_base);
		_dungeonList = new DungeonList(_base);
		_conversationList = new ConversationList(_base);
		_monstersUnlocked = new ArrayList<Integer>();
	}
	
	// Creating all the tables (relationship: Character - Skills, Friends, Dungeons, etc.)
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Child tables point at Character through player_id. AddLevel fills the Levels dungeon_id
		// column with the dungeon's list index.
		db.execSQL("create table Character (_id integer primary key autoincrement, name text not null, viewtype integer, current integer);");
		db.execSQL("create table Skills (_id integer primary key autoincrement, learned integer,player_id integer REFERENCES Character(_id));");
		db.execSQL("create table Friends (_id integer primary key autoincrement, name text not null, viewtype integer,playtime integer,address text not null, player_id integer REFERENCES Character(_id));");
		db.execSQL("create table Dungeons (_id integer primary key autoincrement, unlocked integer,player_id integer REFERENCES Character(_id));");
		db.execSQL("create table Levels (_id integer primary key autoincrement, unlocked integer,multiplayer integer,score integer,stars integer,dungeon_id integer REFERENCES Dungeons(_id),player_id integer REFERENCES Character(_id));");
		db.execSQL("create table Options (_id integer primary key autoincrement, mute integer,vibrate integer);");
		db.execSQL("create table Monsters (_id integer primary key autoincrement, unlocked integer,player_id integer REFERENCES Character(_id));");
		db.execSQL("create table Achievement (_id integer primary key autoincrement, unlocked integer,player_id integer REFERENCES Character(_id));");
		// The token tables name the owner column playerid and declare no REFERENCES clause, unlike
		// the other per-player tables.
		db.execSQL("create table TwitterToken (_id integer primary key autoincrement, token text not null, tokensecret text not null, playerid integer);");
		db.execSQL("create table FacebookToken (_id integer primary key autoincrement, accesstoken text not null, expires text not null, playerid integer);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// CREATE TABLE IF NOT EXISTS adds only the tables an older database lacks. Existing tables
		// keep their rows and their columns unchanged.
		db.execSQL("CREATE TABLE IF NOT EXISTS Character (_id integer primary key autoincrement, name text not null, viewtype integer, current integer);");
		db.execSQL("CREATE TABLE IF NOT EXISTS Skills (_id integer primary key autoincrement, learned integer,player_id integer REFERENCES Character(_id));");
		db.execSQL("CREATE TABLE IF NOT EXISTS Friends (_id integer primary key autoincrement, name text not null, viewtype integer,playtime integer,address text not null, player_id integer REFERENCES Character(_id));");
		db.execSQL("CREATE TABLE IF NOT EXISTS Dungeons (_id integer primary key autoincrement, unlocked integer,player_id integer REFERENCES Character(_id));");
		db.execSQL("CREATE TABLE IF NOT EXISTS Levels (_id integer primary key autoincrement, unlocked integer,multiplayer integer,score integer,stars integer,dungeon_id integer REFERENCES Dungeons(_id),player_id integer REFERENCES Character(_id));");
		db.execSQL("CREATE TABLE IF NOT EXISTS Options (_id integer primary key autoincrement, mute integer,vibrate integer);");
		db.execSQL("CREATE TABLE IF NOT EXISTS Monsters (_id integer primary key autoincrement, unlocked integer,player_id integer REFERENCES Character(_id));");
		db.execSQL("CREATE TABLE IF NOT EXISTS Achievement (_id integer primary key autoincrement, unlocked integer,player_id integer REFERENCES Character(_id));");
		db.execSQL("CREATE TABLE IF NOT EXISTS TwitterToken (_id integer primary key autoincrement, token text not null, tokensecret text not null, playerid integer);");
		db.execSQL("CREATE TABLE IF NOT EXISTS FacebookToken (_id integer primary key autoincrement, accesstoken text not null, expires text not null, playerid integer);");
	}
	
	//***************************************************************************************
	// MEMBER FUNCTIONS
	//***************************************************************************************
	public boolean isMute() { return _mute; }
	public boolean isVibrate() { return _vibrate; }
	public boolean isTutorial() { return _tutorial; }
	public Characters getPlayer() { return _player; }
	public Characters getPartner() { return _partner; }
	public BaseMonsters getMonster() { return _monster; }
	public Dungeons getDungeon() { return _dungeonList.getDungeon(_dungeonID); }
	public Levels getLevel()
	{
		// The mode picks the list: the multiplayer levels when multiplayer, else the single-player
		// levels, each indexed by _levelID.
		return AsylonWorld.getGameSystem().isMultiplayer() ? getDungeon().getMultiplayerLevels().get(_levelID) :
															getDungeon().getLevels().get(_levelID);
	}
	public int getDungeonID() { return _dungeonID; }
	public int getLevelID() { return _levelID; }
	public SkillTree getSkillTree() { return _skillTree; }
	public DungeonList getDungeonList() { return _dungeonList; }
	public ConversationList getConversationList() { return _conversationList; }
	/**
	 * Needs _monster set by setMonster first, and compares by its view type.
	 */
	public boolean isMonsterUnlocked() { return isMonsterUnlocked(_monster.getViewType()); }
	public boolean isMonsterUnlocked(int viewType) { return _monstersUnlocked.contains(viewType); }
	public int getBattleThemeId() { return _battleThemeId; }
	public boolean isCharacterExist() { return _characters.size() > 0; }
	
	public void setMute(boolean mute) { _mute = mute; }
	public void setVibrate(boolean vibrate) { _vibrate = vibrate; }
	public void setTutorial(boolean tutorial) { _tutorial = tutorial; }
	public void setPartner(Characters partner) { _partner = partner; }
	public void setMonster(BaseMonsters monster) { _monster = monster; }
	public void setMonster(int monsterID)
	{
		// In single-player, IDs 0 to 6 build a monster. In multiplayer, IDs 0 and 1 do. Any other
		// ID leaves _monster as it was.
		if(!AsylonWorld.getGameSystem().isMultiplayer())
		{
			switch(monsterID)
			{
			case 0:			_monster = new TutorialMonster();			break;
			case 1:			_monster = new Maskman();					break;
			case 2:			_monster = new Zipperman();					break;
			case 3:			_monster = new Magician();					break;
			case 4:			_monster = new Anchorman();					break;
			case 5:			_monster = new Crystal1();					break;
			case 6:			_monster = new Crystal2();					break;
			}
		}
		else
		{
			switch(monsterID)
			{
			case 0:			_monster = new Owlman();					break;
			case 1:			_monster = new Maskman2();					break;
			}
		}
	}
	public void setDungeon(int dungeonID)
	{
		_dungeonID = dungeonID;
	}
	public void setLevel(int levelID)
	{
		_levelID = levelID;
	}
	public void setBattleThemeId(int id) { _battleThemeId = id; }
	
	//***************************************************************************************
	// OPEN, CLOSE, AND LOAD ALL
	//***************************************************************************************
	public void Open()
	{
		// Opening the writable database first lets SQLiteOpenHelper run onCreate or onUpgrade when
		// needed. The same two handles then go to every table helper.
		_dbWriter = this.getWritableDatabase();
		_dbReader = this.getReadableDatabase();
		_charTable.SetDatabases(_dbWriter, _dbReader);
		_skillTable.SetDatabases(_dbWriter, _dbReader);
		_friendTable.SetDatabases(_dbWriter, _dbReader);
		_dungeonTable.SetDatabases(_dbWriter, _dbReader);
		_levelTable.SetDatabases(_dbWriter, _dbReader);
		_optionTable.SetDatabases(_dbWriter, _dbReader);
		_monsterTable.SetDatabases(_dbWriter, _dbReader);
		_achievementTable.SetDatabases(_dbWriter, _dbReader);
		_twitterTokenTable.SetDatabases(_dbWriter, _dbReader);
		_facebookTokenTable.SetDatabases(_dbWriter, _dbReader);
	}
	
	public void Close()
	{
		// Closes both handles and then the helper, so every table operation must sit between an
		// Open and this call.
		_dbWriter.close();
		_dbReader.close();
		this.close();
	}
	
	public void LoadAll()
	{
		// Reads every table into its list in one Open/Close. Later writes update these lists
		// directly rather than reloading.
		Open();
		_characters = _charTable.getAllRow();
		_skills = _skillTable.getAllRow();
		_friends = _friendTable.getAllRow();
		_dungeons = _dungeonTable.getAllRow();
		_levels = _levelTable.getAllRow();
		// getOption treats a null here as no stored option row and creates one.
		_option = _optionTable.getCurrentRow(OPTION_ID);
		_monsters = _monsterTable.getAllRow();
		_achievements = _achievementTable.getAllRow();
		_twitterTokens = _twitterTokenTable.getAllRow();
		_facebookTokens = _facebookTokenTable.getAllRow();
		Close();
	}
	
	//***************************************************************************************
	// CHARACTER FUNCTIONS
	//***************************************************************************************
	public ArrayList<CharacterTable.CharacterRow> getAllCharacterRow() {
		return _characters;
	}
	
	public CharacterTable.CharacterRow LoadCurrentCharacter()
	{
		CharacterRow temp = null;
		// Takes the first row flagged current and moves _charIdx to it. When no row is flagged, it
		// returns null and _charIdx stays where it was.
		for(int i = 0; i < _characters.size(); i++)
		{
			if(_characters.get(i).current)
			{
				_charIdx = i;
				temp = _characters.get(_charIdx);
				break;
			}
		}
		return temp;
	}
	
	public CharacterTable.CharacterRow LoadCharacterData(String name)
	{
		// The != test compares references. When the reference differs, the loop below matches by
		// value. If that match is the current row itself, it is written false and then true, so it
		// stays current. An unknown name changes nothing and returns the current row.
		if(_characters.get(_charIdx).name != name)
		{
			for(int i = 0; i < _characters.size(); i++)
			{
				if(_characters.get(i).name.equals(name))
				{
					Open();
					_characters.get(_charIdx).current = false;
					_charTable.Update(_characters.get(_charIdx));
					_charIdx = i;
					_characters.get(_charIdx).current = true;
					_charTable.Update(_characters.get(_charIdx));
					Close();
					break;
				}
			}
		}
		return _characters.get(_charIdx);
	}
	
	public void SaveCharacter(String name, int viewType)
	{
		// Overwrites the row at _charIdx, so this renames or restyles whichever character is
		// currently selected.
		_characters.get(_charIdx).name = name;
		_characters.get(_charIdx).viewType = viewType;
		Open();
		_charTable.Update(_characters.get(_charIdx));
		Close();
	}
	
	public CharacterTable.CharacterRow CreateNewCharacter(String name)
	{
		CharacterRow temp = null;
		// A duplicate name returns null before anything is written, so names stay unique among the
		// stored characters.
		for(int i = 0; i < _characters.size(); i++)
		{
			if(_characters.get(i).name.equals(name))
				return temp;
		}
		temp = _charTable.new CharacterRow(0, name, 0, true);	// new character starts with viewType 0 and becomes current
		
		Open();
		// The row is built with id 0, and Insert's returned row id replaces it so later Update and
		// Delete calls can target it.
		temp.id = (int) _charTable.Insert(temp);
		_characters.add(temp);
		
		// When the list was empty, _charIdx 0 already points at the new row, so nothing is
		// cleared. Otherwise the old current row is cleared. Example: with 2 characters and
		// _charIdx 1, the new row lands at index 2, row 1 is cleared, and _charIdx becomes 2.
		if(_characters.get(_charIdx) != temp)
		{
			_characters.get(_charIdx).current = false;
			_charTable.Update(_characters.get(_charIdx));
		}
		_charIdx = _characters.size() - 1;
		Close();
		return temp;
	}
	
	public CharacterTable.CharacterRow DeleteCharacterData(String name)
	{
		for(int i = 0; i < _characters.size(); i++)
		{
			if(_characters.get(i).name.equals(name))
			{
				// Child rows go first, each through its own Open/Close, and are matched by the
				// character's row id before the Character row itself is deleted.
				RemoveAllSkills(_characters.get(i).id);
				RemoveAllFriends(_characters.get(i).id);
				RemoveAllDungeons(_characters.get(i).id);
				RemoveAllMonsters(_characters.get(i).id);
				RemoveAllAchievements(_characters.get(i).id);
				RemoveTwitterToken(_characters.get(i).id);
				RemoveFacebookToken(_characters.get(i).id);
				Open();
				_charTable.Delete(_characters.get(i).id);
				Close();
				
				// After removal, _charIdx is adjusted to the shifted list. Example: with [A, B, C]
				// and _charIdx 2, deleting B (i = 1) moves C to index 1, so _charIdx drops to 1.
				// Deleting the current row falls back to index 0.
				_characters.remove(i);
				if(_characters.size() > 0)
				{
					// The surviving row at _charIdx is flagged current and saved. When the list
					// becomes empty, the method returns null and _charIdx is left unchanged.
					if(_charIdx == i)
						_charIdx = 0;
					if(_charIdx > i)
						--_charIdx;
					_characters.get(_charIdx).current = true;
					Open();
					_charTable.Update(_characters.get(_charIdx));
					Close();
					return _characters.get(_charIdx);
				}
				break;
			}
		}
		return null;
	}
	
	//***************************************************************************************
	// SKILL FUNCTIONS
	//***************************************************************************************
	public boolean AddSkill(int skillIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			// A skill is stored once per character. A repeated skillIdx returns false without
			// writing.
			for(int i = 0; i < _skills.size(); i++)
			{
				if(_skills.get(i).learned == skillIdx &&
				   _skills.get(i).player_id == _characters.get(_charIdx).id)
					return false;
			}

			// The id of 0 is replaced by the row id that Insert returns. The list is appended only
			// after the database write.
			SkillRow temp = _skillTable.new SkillRow(0, skillIdx, _characters.get(_charIdx).id);
			Open();
			temp.id = (int) _skillTable.Insert(temp);
			Close();
			_skills.add(temp);
			return true;
		}
		return false;
	}
	
	public boolean RemoveSkill(int skillIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _skills.size(); i++)
			{
				if(_skills.get(i).learned == skillIdx &&
				   _skills.get(i).player_id == _characters.get(_charIdx).id)
				{
					// The row leaves the list before the delete runs, so the list loses it even
					// when Delete returns false.
					SkillRow temp = _skills.remove(i);
					Open();
					boolean result = _skillTable.Delete(temp.id);
					Close();
					return result;
				}
			}
		}
		return false;
	}
	
	/**
	 * Matches by the given player id with no current-row check, which lets DeleteCharacterData
	 * clear rows of a character that is not selected.
	 */
	public boolean RemoveSkill(int skillIdx, int player_id)
	{
		boolean result = false;
		for(int i = 0; i < _skills.size(); i++)
		{
			if(_skills.get(i).learned == skillIdx &&
			   _skills.get(i).player_id == player_id)
			{
				SkillRow temp = _skills.remove(i);
				Open();
				result =  _skillTable.Delete(temp.id);
				Close();
				break;
			}
		}
		return result;
	}
	
	// Walks backwards so removals do not skip entries
	public void RemoveAllSkills()
	{
		// Each step passes the learned value at position i to RemoveSkill, which deletes the
		// current player's first row with that value. Rows of other players match only by value
		// and are never deleted.
		for(int i = _skills.size() - 1; i >= 0; i--)
			RemoveSkill(_skills.get(i).learned);
	}
	
	public void RemoveAllSkills(int player_id)
	{
		// Each step removes at most one row, so i always stays within the shrinking list.
		for(int i = _skills.size() - 1; i >= 0; i--)
			RemoveSkill(_skills.get(i).learned, player_id);
	}
	
	public ArrayList<Integer> getSkills()
	{
		ArrayList<Integer> retval = new ArrayList<Integer>();
		// Returns an empty list when the row at _charIdx is not flagged current.
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _skills.size(); i++)
			{
				if(_skills.get(i).player_id == _characters.get(_charIdx).id)
					retval.add(_skills.get(i).learned);
			}
		}
		return retval;
	}
	
	//***************************************************************************************
	// FRIEND FUNCTIONS
	//***************************************************************************************
	public boolean AddFriend(String name, int viewType, String address)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			// A friend counts as a duplicate only when name, view type, address and owner all
			// match. The same name with another address gets its own row.
			for(int i = 0; i < _friends.size(); i++)
			{
				if(_friends.get(i).name.equals(name) &&
				   _friends.get(i).viewtype == viewType &&
				   _friends.get(i).address.equals(address) &&
				   _friends.get(i).player_id == _characters.get(_charIdx).id)
					return false;
			}

			// A new friend starts with a play count of 1. UpdateFriends raises it later.
			FriendRow temp = _friendTable.new FriendRow(0, name, viewType, 1, address, _characters.get(_charIdx).id);
			Open();
			temp.id = (int) _friendTable.Insert(temp);
			Close();
			_friends.add(temp);
			return true;
		}
		return false;
	}
	
	public boolean RemoveFriend(String name)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _friends.size(); i++)
			{
				// Matches by name alone, so it removes the first of several rows that share a
				// name.
				if(_friends.get(i).name.equals(name) &&
				   _friends.get(i).player_id == _characters.get(_charIdx).id)
				{
					FriendRow temp = _friends.remove(i);
					Open();
					boolean result =  _friendTable.Delete(temp.id);
					Close();
					return result;
				}
			}
		}
		return false;
	}
	
	public boolean RemoveFriend(String name, int player_id)
	{
		boolean result = false;
		for(int i = 0; i < _friends.size(); i++)
		{
			if(_friends.get(i).name.equals(name) &&
			   _friends.get(i).player_id == player_id)
			{
				FriendRow temp = _friends.remove(i);
				Open();
				result =  _friendTable.Delete(temp.id);
				Close();
				break;
			}
		}
		return result;
	}
	
	public void RemoveAllFriends()
	{
		// Runs from the end, passing each name to RemoveFriend, which deletes only the current
		// player's rows with that name.
		for(int i = _friends.size() - 1; i >= 0; i--)
			RemoveFriend(_friends.get(i).name);
	}
	
	public void RemoveAllFriends(int player_id)
	{
		for(int i = _friends.size() - 1; i >= 0; i--)
			RemoveFriend(_friends.get(i).name, player_id);
	}
	
	public ArrayList<FriendRow> getFriends()
	{
		ArrayList<FriendRow> retval = new ArrayList<FriendRow>();
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _friends.size(); i++)
			{
				if(_friends.get(i).player_id == _characters.get(_charIdx).id)
					retval.add(_friends.get(i));
			}
		}
		return retval;
	}
	
	public boolean UpdateFriends(String name, int viewtype, String address)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _friends.size(); i++)
			{
				if(_friends.get(i).name.equals(name) &&
				   _friends.get(i).viewtype == viewtype &&
				   _friends.get(i).address.equals(address) &&
				   _friends.get(i).player_id == _characters.get(_charIdx).id)
				{
					// The count rises only for an exact match. An unknown friend returns false and
					// is not inserted.
					++_friends.get(i).playtimes;
					Open();
					boolean result =  _friendTable.Update(_friends.get(i));
					Close();
					return result;
				}
			}
		}
		return false;
	}
	
	//***************************************************************************************
	// DUNGEON FUNCTIONS
	//***************************************************************************************
	
	// Always unlock the first level
	public boolean AddDungeon(int dungeonIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _dungeons.size(); i++)
			{
				if(_dungeons.get(i).unlocked == dungeonIdx &&
				   _dungeons.get(i).player_id == _characters.get(_charIdx).id)
					return false;
			}
			
			// Besides the dungeon row, AddDungeon stores single-player level 0 through AddLevel.
			// That stored level is what LoadDungeons later marks unlocked.
			DungeonRow temp = _dungeonTable.new DungeonRow(0, dungeonIdx, _characters.get(_charIdx).id);
			Open();
			temp.id = (int) _dungeonTable.Insert(temp);
			Close();
			_dungeons.add(temp);
			
			// Unlock the first level of the dungeon
			AddLevel(0, false, dungeonIdx);
			return true;
		}
		return false;
	}
	
	public boolean RemoveDungeon(int dungeonIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _dungeons.size(); i++)
			{
				if(_dungeons.get(i).unlocked == dungeonIdx &&
				   _dungeons.get(i).player_id == _characters.get(_charIdx).id)
				{
					DungeonRow temp = _dungeons.remove(i);
					// Levels are removed with the current-player overload and this dungeon index
					// before the dungeon row is deleted.
					RemoveAllLevels(dungeonIdx);
					Open();
					boolean result =  _dungeonTable.Delete(temp.id);
					Close();
					return result;
				}
			}
		}
		return false;
	}
	
	public boolean RemoveDungeon(int dungeonIdx, int player_id)
	{
		boolean result = false;
		for(int i = 0; i < _dungeons.size(); i++)
		{
			if(_dungeons.get(i).unlocked == dungeonIdx &&
			   _dungeons.get(i).player_id == player_id)
			{
				DungeonRow temp = _dungeons.remove(i);
				// Uses the player-id overload so that a character who is not selected loses its
				// levels too.
				RemoveAllLevels(dungeonIdx, player_id);
				Open();
				result =  _dungeonTable.Delete(temp.id);
				Close();
				break;
			}
		}
		return result;
	}
	
	public void RemoveAllDungeons()
	{
		for(int i = _dungeons.size() - 1; i >= 0; i--)
			RemoveDungeon(_dungeons.get(i).unlocked);
	}
	
	public void RemoveAllDungeons(int player_id)
	{
		for(int i = _dungeons.size() - 1; i >= 0; i--)
			RemoveDungeon(_dungeons.get(i).unlocked, player_id);
	}
	
	public ArrayList<Integer> getDungeons()
	{
		ArrayList<Integer> retval = new ArrayList<Integer>();
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _dungeons.size(); i++)
			{
				if(_dungeons.get(i).player_id == _characters.get(_charIdx).id)
					retval.add(_dungeons.get(i).unlocked);
			}
		}
		return retval;
	}
	
	//***************************************************************************************
	// LEVEL FUNCTIONS
	//***************************************************************************************
	public boolean AddLevel(int levelIdx, boolean multiplayer, int dungeonIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _levels.size(); i++)
			{
				// A level row is identified by level index, owner, dungeon index and mode
				// together, so single and multiplayer level 0 of one dungeon are separate rows.
				if(_levels.get(i).unlocked == levelIdx &&
				   _levels.get(i).player_id == _characters.get(_charIdx).id &&
				   _levels.get(i).dungeon_id == dungeonIdx &&
				   _levels.get(i).multiplayer == multiplayer)
					return false;
			}
			
			// A new level starts with score 0 and 0 stars. UpdateLevels only ever raises them.
			LevelRow temp = _levelTable.new LevelRow(0, levelIdx, multiplayer, 0, 0, dungeonIdx, _characters.get(_charIdx).id);
			Open();
			temp.id = (int) _levelTable.Insert(temp);
			Close();
			_levels.add(temp);
			return true;
		}
		return false;
	}
	
	public boolean RemoveLevel(int levelIdx, boolean multiplayer, int dungeonIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _levels.size(); i++)
			{
				if(_levels.get(i).unlocked == levelIdx &&
				   _levels.get(i).player_id == _characters.get(_charIdx).id &&
				   _levels.get(i).dungeon_id == dungeonIdx &&
				   _levels.get(i).multiplayer == multiplayer)
				{
					LevelRow temp = _levels.remove(i);
					Open();
					boolean result =  _levelTable.Delete(temp.id);
					Close();
					return result;
				}
			}
		}
		return false;
	}
	
	public boolean RemoveLevel(int levelIdx, boolean multiplayer, int dungeonIdx, int player_id)
	{
		boolean result = false;
		for(int i = 0; i < _levels.size(); i++)
		{
			if(_levels.get(i).unlocked == levelIdx &&
			   _levels.get(i).player_id == player_id &&
			   _levels.get(i).dungeon_id == dungeonIdx &&
			   _levels.get(i).multiplayer == multiplayer)
			{
				LevelRow temp = _levels.remove(i);
				Open();
				result =  _levelTable.Delete(temp.id);
				Close();
				break;
			}
		}
		return result;
	}
	
	public void RemoveAllLevels(int dungeon_id)
	{
		// Takes the level index and mode found at position i but uses the given dungeon, so only
		// rows of that dungeon owned by the current player are deleted.
		for(int i = _levels.size() - 1; i >= 0; i--)
			RemoveLevel(_levels.get(i).unlocked, _levels.get(i).multiplayer, dungeon_id);
	}
	
	public void RemoveAllLevels(int dungeon_id, int player_id)
	{
		for(int i = _levels.size() - 1; i >= 0; i--)
			RemoveLevel(_levels.get(i).unlocked, _levels.get(i).multiplayer, dungeon_id, player_id);
	}
	
	public ArrayList<LevelRow> getLevels(int dungeonIdx)
	{
		ArrayList<LevelRow> retval = new ArrayList<LevelRow>();
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _levels.size(); i++)
			{
				// Returns rows of both modes. Callers such as LoadDungeons split them on the
				// multiplayer flag.
				if(_levels.get(i).player_id == _characters.get(_charIdx).id &&
				   _levels.get(i).dungeon_id == dungeonIdx)
					retval.add(_levels.get(i));
			}
		}
		return retval;
	}
	
	public boolean UpdateLevels(int levelIdx, int dungeonIdx, boolean multiplayer, int score, int stars)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _levels.size(); i++)
			{
				if(_levels.get(i).unlocked == levelIdx &&
				   _levels.get(i).dungeon_id == dungeonIdx &&
				   _levels.get(i).multiplayer == multiplayer &&
				   _levels.get(i).player_id == _characters.get(_charIdx).id)
				{
					// Score and stars keep their best values separately. Example: stored 500 and 2
					// stars, new 300 and 3 stars, giving 500 and 3. The row is written even when
					// nothing rose.
					if(_levels.get(i).score < score)
						_levels.get(i).score = score;
					if(_levels.get(i).stars < stars)
						_levels.get(i).stars = stars;
					Open();
					boolean result =  _levelTable.Update(_levels.get(i));
					Close();
					return result;
				}
			}
		}
		return false;
	}
	
	//***************************************************************************************
	// OPTION FUNCTIONS
	//***************************************************************************************
	public void UpdateOption(boolean mute, boolean vibrate)
	{
		// There is a single option row with the fixed id OPTION_ID. The cached _option is replaced
		// before the write.
		_option = _optionTable.new OptionRow(OPTION_ID, mute, vibrate);
		Open();
		// Update returns false when no such row exists yet, and the row is then inserted with the
		// same id.
		if(!_optionTable.Update(_option))
			_optionTable.Insert(_option);
		Close();
	}
	
	public OptionRow getOption()
	{
		// Default mute to false and vibrate to true
		if(_option == null)
			UpdateOption(false, true);
		return _option;
	}
	
	//***************************************************************************************
	// MONSTER FUNCTIONS
	//***************************************************************************************
	public boolean AddMonster(int monsterIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _monsters.size(); i++)
			{
				// A monster value is stored once per character. A repeat returns false and writes
				// nothing.
				if(_monsters.get(i).unlocked == monsterIdx &&
				   _monsters.get(i).player_id == _characters.get(_charIdx).id)
					return false;
			}
			
			MonsterRow temp = _monsterTable.new MonsterRow(0, monsterIdx, _characters.get(_charIdx).id);
			Open();
			temp.id = (int) _monsterTable.Insert(temp);
			Close();
			_monsters.add(temp);
			return true;
		}
		return false;
	}
	
	public boolean RemoveMonster(int monsterIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _monsters.size(); i++)
			{
				if(_monsters.get(i).unlocked == monsterIdx &&
				   _monsters.get(i).player_id == _characters.get(_charIdx).id)
				{
					MonsterRow temp = _monsters.remove(i);
					Open();
					boolean result =  _monsterTable.Delete(temp.id);
					Close();
					return result;
				}
			}
		}
		return false;
	}
	
	public boolean RemoveMonster(int monsterIdx, int player_id)
	{
		boolean result = false;
		for(int i = 0; i < _monsters.size(); i++)
		{
			if(_monsters.get(i).unlocked == monsterIdx &&
			   _monsters.get(i).player_id == player_id)
			{
				MonsterRow temp = _monsters.remove(i);
				Open();
				result =  _monsterTable.Delete(temp.id);
				Close();
				break;
			}
		}
		return result;
	}
	
	public void RemoveAllMonsters()
	{
		for(int i = _monsters.size() - 1; i >= 0; i--)
			RemoveMonster(_monsters.get(i).unlocked);
	}
	
	public void RemoveAllMonsters(int player_id)
	{
		for(int i = _monsters.size() - 1; i >= 0; i--)
			RemoveMonster(_monsters.get(i).unlocked, player_id);
	}
	
	public ArrayList<Integer> getMonsters()
	{
		ArrayList<Integer> retval = new ArrayList<Integer>();
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _monsters.size(); i++)
			{
				if(_monsters.get(i).player_id == _characters.get(_charIdx).id)
					retval.add(_monsters.get(i).unlocked);
			}
		}
		return retval;
	}
	
	//***************************************************************************************
	// ACHIEVEMENT FUNCTIONS
	//***************************************************************************************
	public boolean AddAchievement(int achievementIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _achievements.size(); i++)
			{
				if(_achievements.get(i).unlocked == achievementIdx &&
				   _achievements.get(i).player_id == _characters.get(_charIdx).id)
					return false;
			}
			
			// Achievements follow the same once-per-character rule. The callers below show a toast
			// only when this returns true, so each toast appears once.
			AchievementRow temp = _achievementTable.new AchievementRow(0, achievementIdx, _characters.get(_charIdx).id);
			Open();
			temp.id = (int) _achievementTable.Insert(temp);
			Close();
			_achievements.add(temp);
			return true;
		}
		return false;
	}
	
	public boolean RemoveAchievement(int achievementIdx)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _achievements.size(); i++)
			{
				if(_achievements.get(i).unlocked == achievementIdx &&
				   _achievements.get(i).player_id == _characters.get(_charIdx).id)
				{
					AchievementRow temp = _achievements.remove(i);
					Open();
					boolean result =  _achievementTable.Delete(temp.id);
					Close();
					return result;
				}
			}
		}
		return false;
	}
	
	public boolean RemoveAchievement(int achievementIdx, int player_id)
	{
		boolean result = false;
		for(int i = 0; i < _achievements.size(); i++)
		{
			if(_achievements.get(i).unlocked == achievementIdx &&
			   _achievements.get(i).player_id == player_id)
			{
				AchievementRow temp = _achievements.remove(i);
				Open();
				result =  _achievementTable.Delete(temp.id);
				Close();
				break;
			}
		}
		return result;
	}
	
	public void RemoveAllAchievements()
	{
		for(int i = _achievements.size() - 1; i >= 0; i--)
			RemoveAchievement(_achievements.get(i).unlocked);
	}
	
	public void RemoveAllAchievements(int player_id)
	{
		for(int i = _achievements.size() - 1; i >= 0; i--)
			RemoveAchievement(_achievements.get(i).unlocked, player_id);
	}
	
	public ArrayList<Integer> getAchievements()
	{
		ArrayList<Integer> retval = new ArrayList<Integer>();
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(int i = 0; i < _achievements.size(); i++)
			{
				if(_achievements.get(i).player_id == _characters.get(_charIdx).id)
					retval.add(_achievements.get(i).unlocked);
			}
		}
		return retval;
	}
	
	//***************************************************************************************
	// TOKEN FUNCTIONS
	//***************************************************************************************
	public boolean StoreTwitterToken(AccessToken accessToken)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			// Look for a stored token of this player that differs from the new one
			for(TwitterTokenRow temp : _twitterTokens)
			{
				// If found, its values are updated with the new token
				if(_characters.get(_charIdx).id == temp.playerID &&
				   !(accessToken.getToken().equals(temp.token) && accessToken.getTokenSecret().equals(temp.tokenSecret)))
				{
					Open();
					// The matched row keeps its id and gets the new token and secret. The list
					// entry is replaced at the same position, so later lookups see the new values.
					TwitterTokenRow newRow = _twitterTokenTable.new TwitterTokenRow(temp.id, accessToken.getToken(),
																					accessToken.getTokenSecret(), _characters.get(_charIdx).id);
					_twitterTokenTable.Update(newRow);
					// Returning straight after the set avoids continuing the for-each over a list
					// that was just changed.
					_twitterTokens.set(_twitterTokens.indexOf(temp), newRow);
					Close();
					return true;
				}
			}
			
			// Otherwise, insert it into the database
			Open();
			// Reaching here means no row of this player differs from the new token. A fresh row is
			// inserted and its id comes from Insert.
			TwitterTokenRow newRow = _twitterTokenTable.new TwitterTokenRow(0, accessToken.getToken(),
																			accessToken.getTokenSecret(), _characters.get(_charIdx).id);
			newRow.id = (int) _twitterTokenTable.Insert(newRow);
			_twitterTokens.add(newRow);
			Close();
			return true;
		}
		return false;
	}
	
	public AccessToken getTwitterToken()
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(TwitterTokenRow temp : _twitterTokens)
			{
				// Returns the first row owned by the current character, rebuilt as a twitter4j
				// AccessToken, or null when there is none or no row is flagged current.
				if(temp.playerID == _characters.get(_charIdx).id)
					return new AccessToken(temp.token, temp.tokenSecret);
			}
		}
		return null;
	}
	
	public void RemoveTwitterToken(int playerID)
	{
		for(TwitterTokenRow temp : _twitterTokens)
		{
			// Only the database rows are deleted. _twitterTokens is not changed, so iterating it
			// here is allowed, and its entries remain until LoadAll reads the tables again.
			if(temp.playerID == playerID)
			{
				Open();
				_twitterTokenTable.Delete(temp.id);
				Close();
			}
		}
	}
	
	public boolean StoreFacebookToken(String accessToken, String expires)
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			// Look for a stored access token of this player that differs from the new one
			for(FacebookTokenRow temp : _facebookTokens)
			{
				// If found, its values are updated with the new token & expires
				if(_characters.get(_charIdx).id == temp.playerID &&
				   !accessToken.equals(temp.accessToken))
				{
					// Only the access token string is compared. A new expires value with the same
					// token does not trigger this update branch.
					Open();
					FacebookTokenRow newRow = _facebookTokenTable.new FacebookTokenRow(temp.id, accessToken, expires, _characters.get(_charIdx).id);
					_facebookTokenTable.Update(newRow);
					_facebookTokens.set(_facebookTokens.indexOf(temp), newRow);
					Close();
					return true;
				}
			}
			
			// Otherwise, insert it into the database
			Open();
			FacebookTokenRow newRow = _facebookTokenTable.new FacebookTokenRow(0, accessToken, expires, _characters.get(_charIdx).id);
			newRow.id = (int) _facebookTokenTable.Insert(newRow);
			_facebookTokens.add(newRow);
			Close();
			return true;
		}
		return false;
	}
	
	public FacebookTokenRow getFacebookToken()
	{
		if(_characters.get(_charIdx).current)	// make sure this is the current player
		{
			for(FacebookTokenRow temp : _facebookTokens)
			{
				// Returns the cached row object itself, not a copy of its values.
				if(temp.playerID == _characters.get(_charIdx).id)
					return temp;
			}
		}
		return null;
	}
	
	public void RemoveFacebookToken(int playerID)
	{
		for(FacebookTokenRow temp : _facebookTokens)
		{
			if(temp.playerID == playerID)
			{
				Open();
				_facebookTokenTable.Delete(temp.id);
				Close();
			}
		}
	}
	
	//***************************************************************************************
	// GAME PLAY MECHANICS
	//***************************************************************************************
	public void LoadCharacterRow(CharacterTable.CharacterRow row)
	{
		_player.setName(row.name);
		_player.setViewType(row.viewType);
	}
	
	public void LoadSkills(ArrayList<Integer> skills)
	{
		// Clears the player's skills first, so the result holds exactly the given list. Each index
		// is looked up in the skill tree and its name is added.
		_player.ResetSkill();
		for(Integer i : skills)
		{
			_player.AddSkill(_skillTree.getSkillTree().get(i).getName());
		}
	}
	
	// Sets the unlocked dungeons and their unlocked levels with score and stars
	public void LoadDungeons(ArrayList<Integer> dungeons)
	{
		// Reset all the dungeon list
		_dungeonList.ResetDungeons();
		
		// Unlock all the dungeons
		for(Integer d : dungeons)
		{
			// Marks the dungeon unlocked in memory, then copies each stored level's unlocked
			// state, score and stars into the matching list. The multiplayer flag picks the list
			// and the stored index picks the level.
			int dungeonid = d.intValue();
			_dungeonList.getDungeonList().get(dungeonid).setUnlocked(true);
			
			ArrayList<LevelRow> levels = getLevels(dungeonid);
			for(LevelRow l : levels)
			{
				if(l.multiplayer)
				{
					_dungeonList.getDungeonList().get(dungeonid).getMultiplayerLevels().get(l.unlocked).setUnlocked(true);
					_dungeonList.getDungeonList().get(dungeonid).getMultiplayerLevels().get(l.unlocked).setScore(l.score);
					_dungeonList.getDungeonList().get(dungeonid).getMultiplayerLevels().get(l.unlocked).setStars(l.stars);
				}
				else
				{
					_dungeonList.getDungeonList().get(dungeonid).getLevels().get(l.unlocked).setUnlocked(true);
					_dungeonList.getDungeonList().get(dungeonid).getLevels().get(l.unlocked).setScore(l.score);
					_dungeonList.getDungeonList().get(dungeonid).getLevels().get(l.unlocked).setStars(l.stars);
				}
				
			}
		}
	}
	
	public void LoadMonsters(ArrayList<Integer> monsters)
	{
		// Keeps the list reference itself. getMonsters builds a fresh list each call, so nothing
		// else shares it.
		_monstersUnlocked = monsters;
	}
	
	public boolean LoadGame()
	{
		boolean result = false;
		// Returns false when no stored character is flagged current. In that case the player model
		// is left untouched.
		CharacterRow temp = LoadCurrentCharacter();
		if(temp != null)
		{
			LoadCharacterRow(temp);
			LoadSkills(getSkills());
			LoadDungeons(getDungeons());
			LoadMonsters(getMonsters());
			result = true;
		}
		return result;
	}
	
	public void SaveCharacter()
	{
		SaveCharacter(_player.getName(), _player.getViewType());
	}
	
	public boolean LoadCharacter(String name)
	{
		// Switches the current row first, so the getSkills, getDungeons and getMonsters calls
		// below read the newly selected character.
		CharacterRow temp = LoadCharacterData(name);
		boolean result = false;
		if(temp != null)
		{
			LoadCharacterRow(temp);
			LoadSkills(getSkills());
			LoadDungeons(getDungeons());
			LoadMonsters(getMonsters());
			result = true;
		}
		return result;
	}
	
	public boolean CreateCharacter(String name)
	{
		CharacterRow temp = CreateNewCharacter(name);
		boolean result = false;
		if(temp != null)
		{
			// The new row is already current and at _charIdx, so the guarded AddSkill and
			// AddDungeon calls below pass. The starting set is two skills plus the first dungeon
			// with its first level.
			LoadCharacterRow(temp);
			// Add initial level
			AddSkill(_skillTree.getSkillIndexFromTree("Attack"));
			AddSkill(_skillTree.getSkillIndexFromTree("Quick Attack"));
			AddDungeon(_dungeonList.getDungeonIndex("Crystal Forest"));
			
			LoadSkills(getSkills());
			LoadDungeons(getDungeons());
			LoadMonsters(getMonsters());
			result = true;
		}
		return result;
	}
	
	public boolean DeleteCharacter(String name)
	{
		// Returns false when no character has that name or when none remain. Otherwise the
		// character that became current is loaded into the player model.
		CharacterRow temp = DeleteCharacterData(name);
		boolean result = false;
		if(temp != null)
		{
			LoadCharacter(temp.name);
			result = true;
		}
		return result;
	}
	
	public ArrayList<String> getAllCharacters()
	{
		ArrayList<String> retval = new ArrayList<String>();
		ArrayList<CharacterRow> temp = getAllCharacterRow();
		if(temp != null)
		{
			for(CharacterRow c : temp)
				retval.add(c.name);
		}
		return retval;
	}
	
	public void getAllFriends(ArrayList<String> friendName, ArrayList<Integer> viewTypes, ArrayList<Integer> playTimes)
	{
		// The three output lists are filled in step, so the same position refers to the same
		// friend in each.
		ArrayList<FriendRow> friends = getFriends();
		for(FriendRow f : friends)
		{
			friendName.add(f.name);
			viewTypes.add(f.viewtype);
			playTimes.add(f.playtimes);
		}
	}
	
	/**
	 * Needs _partner set. The address stored is the connected device address.
	 */
	public void UpdateFriend()
	{
		UpdateFriends(_partner.getName(), _partner.getViewType(), AsylonWorld.getGameSystem().getConnectedDeviceAddress());
	}
	
	public void UpdateScore(int score, int stars)
	{
		// The in-memory level changes only after the stored row is updated. Math.max keeps the
		// level's best score and stars, as UpdateLevels does.
		if(UpdateLevels(_levelID, _dungeonID, AsylonWorld.getGameSystem().isMultiplayer(), score, stars))
		{
			getLevel().setScore(Math.max(getLevel().getScore(), score));
			getLevel().setStars(Math.max(getLevel().getStars(), stars));
		}
	}
	
	public void AddLevel()
	{
		if(!AsylonWorld.getGameSystem().isMultiplayer())
		{
			// On the last single-player level of a dungeon, the next dungeon is unlocked instead
			// of a level. Example: with 5 levels, _levelID 4 leads to dungeon _dungeonID + 1 when
			// one exists.
			if(_levelID == getDungeon().getLevels().size() - 1)
			{
				// Clearing the last level of the last dungeon unlocks nothing further.
				if(_dungeonID < _dungeonList.getDungeonList().size() - 1)
				{
					if(AddDungeon(_dungeonID + 1))
						_dungeonList.getDungeon(_dungeonID + 1).setUnlocked(true);
				}
			}
			else
			{
				// isMultiplayer() is false inside this branch, so the stored row is a
				// single-player level.
				if(AddLevel(_levelID + 1, AsylonWorld.getGameSystem().isMultiplayer(), _dungeonID))
				{
					getDungeon().getLevels().get(_levelID + 1).setUnlocked(true);
					getDungeon().getLevels().get(_levelID + 1).setScore(0);
					getDungeon().getLevels().get(_levelID + 1).setStars(0);
				}
			}
		}
		else
		{
			// Multiplayer progress only moves to the next multiplayer level in the same dungeon
			// and never unlocks a dungeon.
			if(_levelID < getDungeon().getMultiplayerLevels().size() - 1)
			{
				if(AddLevel(_levelID + 1, AsylonWorld.getGameSystem().isMultiplayer(), _dungeonID))
				{
					getDungeon().getMultiplayerLevels().get(_levelID + 1).setUnlocked(true);
					getDungeon().getMultiplayerLevels().get(_levelID + 1).setScore(0);
					getDungeon().getMultiplayerLevels().get(_levelID + 1).setStars(0);
				}
			}
		}
	}
	
	public boolean LearnSkill(String skill)
	{
		// The player model gains the skill only when a new row was stored, so relearning a known
		// skill returns false.
		if(AddSkill(_skillTree.getSkillIndexFromTree(skill)))
		{
			return _player.AddSkill(skill);
		}
		return false;
	}
	
	public void UpdateOption()
	{
		UpdateOption(_mute, _vibrate);
	}
	
	public void UnlockMonster()
	{
		// Needs _monster set. The view type is also appended to _monstersUnlocked even when
		// AddMonster found it already stored. isMonsterUnlocked uses contains, so a repeated value
		// does not change its answer.
		AddMonster(_monster.getViewType());
		_monstersUnlocked.add(_monster.getViewType());
	}
	
	//***************************************************************************************
	// ACHIEVEMENT UNLOCKING MECHANICS
	//***************************************************************************************
	private void ShowToast(final String text)
	{
		// Toasts must be shown from the UI thread, so the toast is posted through runOnUiThread
		// from whatever thread reaches this call.
		_base.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(_base, text, Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	public void UnlockAchievement()
	{
		// First step achievement
		if(_dungeonID == 0 && _levelID == 0 && getLevel().getStars() == 0)
		{
			// This check and the other star checks below read the stars held in the current Levels
			// object, so calling UpdateScore before this method changes which checks pass.
			if(AddAchievement(0))
				ShowToast("Achievement Unlocked: \"First Step\"");
		}
		
		// Never stop learning achievement
		if(_player.getSkills().size() >= 5)
		{
			// Five or more skills qualifies. Achievement 2 below needs exactly ten.
			if(AddAchievement(1))
				ShowToast("Achievement Unlocked: \"Never Stop Learning\"");
		}
		
		// Friendship and hardwork achievement
		if(_player.getSkills().size() == 10)
		{
			if(AddAchievement(2))
				ShowToast("Achievement Unlocked: \"Friendship & Hardwork\"");
		}
		
		// Complete 1st dungeon for the first time achievement
		if(_dungeonID == 0 && _levelID == getDungeon().getLevels().size() - 1 && getLevel().getStars() == 0)
		{
			// Requires the last single-player level of dungeon 0 with no stars recorded yet.
			if(AddAchievement(5))
				ShowToast("Achievement Unlocked: \"Heroes of Crystal Forest\"");
		}
	}
	
	public void UnlockAchievement2()
	{
		// Complete the last level of 1st dungeon with 3 stars achievement
		if(_dungeonID == 0 && _levelID == getDungeon().getLevels().size() - 1 && getLevel().getStars() == 3)
		{
			// Requires the last single-player level of dungeon 0 to already show 3 stars.
			if(AddAchievement(6))
				ShowToast("Achievement Unlocked: \"Crystal is No Match for Us\"");
		}
		
		// Complete 1st dungeon with 3 stars for all level achievement
		if(_dungeonID == 0)
		{
			// The flag turns false at the first level that is locked or below 3 stars and then
			// stays false. Example: stars 3, 3, 2 leave it false.
			boolean all3stars = true;
			for(Levels l : getDungeon().getLevels())
			{
				if(all3stars && l.isUnlocked() && l.getStars() == 3)
					all3stars = true;
				else
					all3stars = false;
			}
			
			if(all3stars)
			{
				if(AddAchievement(7))
					ShowToast("Achievement Unlocked: \"Legend of Crystal Forest\"");
			}
		}
		
		// Complete 1st dungeon in multiplayer achievement
		if(AsylonWorld.getGameSystem().isMultiplayer() && _dungeonID == 0 && _levelID == getDungeon().getMultiplayerLevels().size() - 1)
		{
			// Every multiplayer level of dungeon 0 must be unlocked and have at least one star.
			// The check runs only on that dungeon's last multiplayer level.
			boolean allcomplete = true;
			for(Levels l : getDungeon().getMultiplayerLevels())
			{
				if(allcomplete && l.isUnlocked() && l.getStars() > 0)
					allcomplete = true;
				else
					allcomplete = false;
			}
			
			if(allcomplete)
			{
				if(AddAchievement(8))
					ShowToast("Achievement Unlocked: \"Two is Better Than One\"");
			}
		}
		
		// Complete 1st dungeon with 3 stars for all level (multiplayer) achievement
		if(AsylonWorld.getGameSystem().isMultiplayer() && _dungeonID == 0)
		{
			// Same rule as above, applied to the multiplayer levels, and only while in multiplayer
			// mode.
			boolean all3stars = true;
			for(Levels l : getDungeon().getMultiplayerLevels())
			{
				if(all3stars && l.isUnlocked() && l.getStars() == 3)
					all3stars = true;
				else
					all3stars = false;
			}
			
			if(all3stars)
			{
				if(AddAchievement(9))
					ShowToast("Achievement Unlocked: \"Strong and Famous\"");
			}
		}
	}
	
	public void UnlockTotalFriendAchievement()
	{
		// Counts the current character's friend rows. Ten or more unlocks the first friend
		// achievement, and one hundred or more the second.
		if(getFriends().size() >= 10)
		{
			if(AddAchievement(10))
				ShowToast("Achievement Unlocked: \"Nice to Meet You\"");
		}
		
		// 100 friends achievement
		if(getFriends().size() >= 100)
		{
			if(AddAchievement(11))
				ShowToast("Achievement Unlocked: \"Together We Fight\"");
		}
	}
	
	public void UnlockFBAchievement()
	{
		// Has no condition of its own. AddAchievement's duplicate check is what keeps the toast to
		// once per character.
		if(AddAchievement(3))
			ShowToast("Achievement Unlocked: \"Sharing is Caring\"");
	}
	
	public void UnlockTwitterAchievement()
	{
		if(AddAchievement(4))
			ShowToast("Achievement Unlocked: \"Now Everyone Know\"");
	}
	
	public void ResetGame()
	{
		// Keeps the name but stores view type 0. The no-argument removals below clear only the
		// current character's rows, and token rows are kept.
		_player.setViewType(0);
		SaveCharacter();
		RemoveAllSkills();
		RemoveAllDungeons();
		RemoveAllFriends();
		RemoveAllMonsters();
		RemoveAllAchievements();
		
		// Add initial level
		AddSkill(_skillTree.getSkillIndexFromTree("Attack"));
		AddSkill(_skillTree.getSkillIndexFromTree("Quick Attack"));
		AddDungeon(_dungeonList.getDungeonIndex("Crystal Forest"));
		
		// The starting skills and dungeon are granted again, then the player and dungeon models
		// are reloaded. The monster list is simply emptied, since all of its rows were just
		// removed.
		LoadSkills(getSkills());
		LoadDungeons(getDungeons());
		_monstersUnlocked = new ArrayList<Integer>();
	}
	
	public void UnlockAll()
	{
		// Friends and achievements are left as they are. Only skills, dungeons with their levels,
		// and monsters are rebuilt.
		RemoveAllSkills();
		RemoveAllDungeons();
		RemoveAllMonsters();
		
		// Load skill
		for(int i = 0; i < _skillTree.getSkillTree().size(); i++)
			AddSkill(i);
		LoadSkills(getSkills());
		
		// Load dungeon
		for(int i = 0; i < _dungeonList.getDungeonList().size(); i++)
		{
			// AddDungeon already stores single-player level 0, so AddLevel(0, false, i) returns
			// false there and writes nothing.
			AddDungeon(i);
			for(int j = 0; j < _dungeonList.getDungeonList().get(i).getLevels().size(); j++)
				AddLevel(j, false, i);
			for(int k = 0; k < _dungeonList.getDungeonList().get(i).getMultiplayerLevels().size(); k++)
				AddLevel(k, true, i);
		}
		LoadDungeons(getDungeons());
		
		// Load monsters
		_monstersUnlocked = new ArrayList<Integer>();
		// Adds monster values 1 through 6 for the current character, then reloads the list from
		// the stored rows.
		for(Integer j = 1; j <= 6; j++)
			AddMonster(j);
		LoadMonsters(getMonsters());
	}
}
