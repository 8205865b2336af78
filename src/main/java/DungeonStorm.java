import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class DungeonStorm extends MIDlet implements CommandListener {

	final int offsetLeft = -7;
	final int offsetTop = -6;
	final int poundKey = 35;

	int screenWidth;
	int height;
	int centerX;

	// RecordStore
	static String recordStoreName = "dsave";
	static RecordStore rs = null;

	// //////////////////////////////////////////////////////////////
	// 数据数组定义与初始化
	// //////////////////////////////////////////////////////////////

	// 游戏文本数据
	String[][] tilePlates = {
			{"", "这是一款迷宫探险类的", "动作游戏,玩家要控制", "主人公在一个黑暗的地", "牢迷宫中找到出路,需", "要留意游戏中的各种机", ""},
			{"", "找到逃离地牢的通道.", "使用钥匙来开门.", "注意陷阱,长钉和石头.",
					"杀死所有怪物并使用药", "剂来治疗创伤."},
			{"", "", "", "", "", "", "", ""},
			{"", "", "", "", "", ""}
	};
	String[] phrases = {
			"", "", "", "", "",
			"", "", "",
			"", "", "", "",
			"", "", "", "",
			"", "", "", "", "", "",
			"", "", "",
			""
	};

	String[][] scripts = {
	        {"我是从远古国度来的吉", 
	        "纯,我还有3个同伴,", 
	        "我们受人差遣被派来刺", 
	        "",
	        "赛热巫师的军队侵犯了", 
	        "我们的领土,掠杀我们", 
	        "的兄弟姐妹,我的同胞"}, 
	        
	        {"们都被驱逐出家园.", 
	        "每个刺客都携带着一个", 
	        "魔法水晶用来保护他们", 
	        "",
	        "晶还帮助他们消灭巫师.", 
	        "", 
	         ""}, 
	         
	        {"我们的任务似乎很快就", 
	        "",
	        "敌人包围并很快孤立了", 
	        "我们,使得我们甚至没", 
	        "有时间去接近可怕的赛", 
	        "",
	        ""}, 
	        
	        {"现在我们在地下牢房中", 
	        "受到折磨.突然,我听", 
	        "到生锈钥匙的转动……", 
	        "",
	        ""},
	        
	        {"兽人:\"吱……这是你",
	        "", "", ""}, 
	        
	        {"吉纯:\"嘿,丑陋的兽人!", 
	        ""}, 
	        
	        {"吉纯:\"我必须找到水晶",
	        "并用水晶杀死赛热.\"", 
	        ""}, 
	        
	        {"吉纯:\"我必须找到所有",
	        "3个水晶,这样才能给",
	        "这场斗争做个终结.\"", 
	        ""}, 
	        
	        {"在吉纯头脑中的声音冒",
	        "出来了:\"干的好,战", 
	        "士!你拥有第一个水晶.", 
	        "去拿其他两个!\"",
	        ""},
	        
	        {"吉纯:\"那是你吗,主",
	        "人?……水晶……那一",
	        "定是艾丽那,我的主人",
	        "正在使用水晶联系我.\"", 
	        "", ""}, 
	        
	        {"你踏进了入口.", 
	        ""}, 
	        
	        {"", 
	        "我武装起来的兄弟,三",
	        "个刺杀者中的第二个.", 
	        "拥有此剑,我可以更容", 
	        "易的杀死怪物.\"", 
	        "", 
	        ""},
	        
	        {"吉纯:\"我在哪里?我觉", 
	        "得水晶在燃烧.赛热一", 
	        "", 
	        ""},
	        
	        {"水晶明亮的发着光,", 
	        "暗示着房间里有非常强",
	        "的魔法力量.一名巫师", 
	        "",
	        "", 
	        ""},
	        
	        {"巫师:\"给我水晶,农夫!\"", 
	        ""},
	        
	        {"", 
	        ""},
	        
	        {"吉纯:\"这个强大的魔",
	        "术师是谁?也许它就是", 
	        "赛热本人.但是他为什", 
	        "么把第二个水晶留下呢?\"", 
	        ""},
	        
	        {"你拾起第二个水晶.", 
	        "", 
	        ""},
	        
	        {"你踏进入口找到赛热.", 
	        "", 
	        ""},
	        
	        {"吉纯:\"这儿真热.\""},
	        
	        {"塞热说道:\"傻子!你", 
	        "让第三个水晶落入它人", 
	        "之手.死吧,仆人!\"", 
	        ""},
	        
	        {"吉纯:\"最后一个水晶.", 
	        "现在我能够打败任何巫", 
	        ""},
	        
	        {"吉纯:\"凯仁之剑,我", 
	        "心爱的妹妹,三个刺杀", 
	        "者中的第三个.拥有此", 
	        "剑,我可以更容易的杀", 
	        "",
	        "", 
	        ""},
	        
	        {"赛热:\"过来吧,勇士.", 
	        "完成你的命运!现在打", 
	        "败我,再生后,我会变", 
	        "",
	        ""},
	        
	        {"吉纯:\"水晶会一劳永", 
	        "逸的让你死去,邪恶的", 
	        "",
	        ""},
	        
	        {"赛热:\"你做的好,战", 
	        "士.我改变了水晶攻击", 
	        "效力,这样你用水晶给", 
	        "我魔力打击后我可以很", 
	        "",
	        ""},
	        
	        {"吉纯:\"不.这不可能",
	        "是.我做了什么?我造", 
	        "出了赛热更强者.\"吉", 
	        "纯丢下水晶并没有魔法", 
	        "效果的攻击赛热.",
	        "", 
	        ""},
	        
	        {"赛热:\"不!你……", 
	        "人类……没有了魔法……", 
	        "不能杀我……", 
	        "魔鬼的统治者.\""},
	        
	        {"吉纯胜利了.他打败了",
	        "巫术魔鬼.接着他返回", 
	        "到自己的国度并把和平", 
	        "带回了家园.但他再也", 
	        "不能长久的休息了.",
	        "", 
	        ""},
	        
	        {"他的兄弟姐妹,凯沃斯",
	        "和凯仁,其他巫术刺客", 
	        "就在外面某处,并且他", 
	        "想找到他们.但是那是",
	        "另外一个故事……",
	        "",
	        ""}
	  };

	int startRoom = -5, stage = 1;

	byte playerFacing = 0;
	byte menuCursor = 1;
	byte screenState = 1;
	byte cursor3;
	byte levelIndex;
	byte attackFlag;
	byte margin;
	byte tileFlag;
	byte shadowScreen;
	byte difficulty;
	byte lastScreen;
	// 声音标志
	byte gmsVoice = 1;
	boolean gameOver;
	int elapsedFrames;
	int timerLimit;
	int scrollX;
	int scrollY;
	int playerX;
	int playerY;
	int playerDX;
	int playerDY;
	int targetX;
	int targetY;
	int mapWidth;
	int mapHeight;
	int viewX;
	int viewY;
	byte direction;
	byte frame;
	byte health;
	byte maxHealth;
	byte keys;
	byte crystals;
	byte loadState;
	int score;
	int highScore;
	int level;
	int room;
	int tick;
	int lastTick;
	int delay;
	int byteSlot;
	int cameraY2;
	int lockX;
	int lockY;
	int cursor;
	int textLine;
	int textPage;
	int shakeX;
	int shakeY;
	byte weaponLevel;
	byte armorLevel;
	byte potionCount;
	byte keyCount;
	byte crystalCount;
	byte bossPhase;
	byte dialogIndex;
	byte dialogLine;
	byte dropTimer;
	byte doorSlot;
	byte actionId;
	byte imagesLoaded;
	int offsetX;
	int offsetY;
	int textOffset;
	int[] highScores;
	int[] enemyX;
	int[] enemyY;
	int[] enemyStartX;
	int[] enemyStartY;
	int[] enemySpeedX;
	int[] enemySpeedY;
	int[] enemyTimer;
	byte[] enemyType;
	byte[] enemyState;
	byte[] enemyHealth;
	byte[] enemyFrame;
	int[] enemyTargetX;
	int[] enemyTargetY;
	byte[] roomFlags;
	byte[][] tileMap;
	int[][] tileData;
	byte[] mapRoomX;
	byte[] mapRoomY;
	byte[] mapRoomW;
	byte[] mapRoomH;
	byte[] rowLength;
	byte[][] rowTiles;
	int[][] rowValues;
	byte[] itemX;
	byte[] itemY;
	byte[] itemType;
	byte[] itemRoom;
	byte[] itemState;
	String[] menuLabels;
	String text;
	int[] lineWidths;
	byte[] trapX;
	byte[] trapY;
	byte[] trapType;
	byte[] trapFrame;
	int[] walkFrameX;
	byte[] walkFrameWidth;
	byte[] walkFrameHeight;
	int[] attackFrameX;
	byte[] attackFrameWidth;
	byte[] attackFrameHeight;
	byte[] effectX;
	byte[] effectY;
	byte[] effectType;
	byte[] effectFrame;
	byte[] projectileX;
	byte[] projectileY;
	byte[] projectileDir;
	byte[] projectileType;
	byte[] sparkX;
	byte[] sparkY;

	// 全局对象
	Image[] images;
	Random random;
	Display display;
	BoardCanvas canvas;
	GameLoop gameThread;

	public static void main(String[] args) {}

	// ///////////////////////////////////////////////////////////////////////
	// 构造函数
	// ///////////////////////////////////////////////////////////////////////
	public DungeonStorm() {

		cursor3 = 0;
		shadowScreen = 0;
		gameOver = true;
		elapsedFrames = 0;
		timerLimit = 15;
		scrollX = 0;
		scrollY = 0;
		playerDY = 0;

		highScores = new int[7];
		enemyX = new int[30];
		enemyY = new int[30];
		enemyStartX = new int[30];
		enemyStartY = new int[30];
		enemySpeedX = new int[30];
		enemySpeedY = new int[30];
		enemyTimer = new int[30];
		enemyType = new byte[30];
		enemyState = new byte[30];
		enemyHealth = new byte[30];
		enemyFrame = new byte[30];
		enemyTargetX = new int[30];
		enemyTargetY = new int[30];
		roomFlags = new byte[]{1, 1, 2, 1, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		tileMap = new byte[27][16];
		tileData = new int[27][16];
		mapRoomX = new byte[]{};
		mapRoomY = new byte[]{};
		mapRoomW = new byte[]{};
		mapRoomH = new byte[]{};
		rowLength = new byte[25];
		rowTiles = new byte[25][110];
		rowValues = new int[25][110];
		itemX = new byte[]{};
		itemY = new byte[]{};
		itemType = new byte[]{};
		itemRoom = new byte[]{};
		itemState = new byte[]{};
		menuLabels = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", ""};
		text = "";
		trapX = new byte[]{};
		trapY = new byte[]{};
		trapType = new byte[]{};
		trapFrame = new byte[]{};
		walkFrameX = new int[]{0, 65, 140, 222, 305, 383};
		walkFrameWidth = new byte[]{};
		walkFrameHeight = new byte[]{};
		attackFrameX = new int[]{0, 66, 144, 228, 313, 394};
		attackFrameWidth = new byte[]{};
		attackFrameHeight = new byte[]{};
		effectX = new byte[]{};
		effectY = new byte[]{};
		effectType = new byte[]{};
		effectFrame = new byte[]{};
		projectileX = new byte[]{};
		projectileY = new byte[]{};
		projectileDir = new byte[]{};
		projectileType = new byte[]{};
		sparkX = new byte[]{};
		sparkY = new byte[]{};

		images = new Image[71];
		random = new Random();
		display = Display.getDisplay(this);
		canvas = new BoardCanvas(this);

		// 占位图像
		images[59] = Image.createImage(1, 1);
		images[60] = Image.createImage(1, 1);
		images[61] = Image.createImage(1, 1);
		images[62] = Image.createImage(1, 1);

		try {

			images[1] = Image.createImage("/back2.png");
			images[57] = Image.createImage("/box.png");
			images[58] = Image.createImage("");
			images[69] = Image.createImage("/dblogo.png");
			images[70] = Image.createImage("/mg_logo.png");
			images[68] = Image.createImage("/awalk.png");
			images[5] = Image.createImage("/opt_nor.png");
			images[6] = Image.createImage("/text.png");
			images[0] = Image.createImage("/title2.png");
			images[16] = Image.createImage("/tools3.png");
			images[38] = Image.createImage("/fireplace.png");
			images[48] = Image.createImage("/lava2.png");
			images[54] = Image.createImage("/lava.png");
			images[55] = Image.createImage("/parazs.png");
			images[51] = Image.createImage("");
			images[20] = Image.createImage("/lanc.png");

		} catch (Exception e) {
			System.out.println("" + e.getMessage());
		}

		screenWidth = ((FullCanvas) canvas).getWidth();
		centerX = screenWidth / 2; // 屏幕中心
		height = ((FullCanvas) canvas).getHeight();
		byteSlot = 180;
		cameraY2 = 200;

		lockX = 3;
		lockY = 3;

		cursor = 0;

		offsetX = 0;
		offsetY = 20;

		difficulty = 0;
		loadState = 0;
		dropTimer = 10;
		doorSlot = 11;
		actionId = 12;

		imagesLoaded = 0;

		loadTables();

		loadScore(); 

		if (stage != 1) {

			difficulty = 1;

		}

		buildSinTable();

		display.setCurrent(canvas); 
		gameThread = new GameLoop(this);
		gameThread.start(); // 游戏循环开始
	
		System.gc();
	} // 结束构造函数

}
