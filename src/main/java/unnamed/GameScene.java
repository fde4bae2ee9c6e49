/*
 * Runs one shooting stage: load resets counters and calls initResources, which builds the stage's
 * enemy, bullet, effect and item templates plus the frame-keyed spawn table, then creates the
 * shared entity lists, camera, player and images. Each frame, update spawns enemies, moves the
 * camera and player, resolves collisions and plays out the death or clear sequence. paint draws
 * the world, HUD and any open sub-screen. Entities also move inside the draw helpers, so painting
 * advances the world unless a menu flag in GameState is set. The state byte picks which branch of
 * handleInput, update and paint does work. Score, bombs, power and lives are held here and in
 * GameState.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each sub-screen field is non-null only while its state is live: it is created when that state is
 * entered and dropped in update once the matching GameState flag is false.
 */
public final class GameScene implements Screen{
    //状态
	public byte state;
    public final byte stateMain=0;
    public final byte statePause=1;		//暂停
    public final byte stateShop=4;		//商店（商店不出现在第一关）
    public final byte stateGameOver=2;	//游戏结束
    public final byte stateStageClear=3;	//一关完成
    /**
     * Entered only from checkActivation, on stage 2 in sms modes 1 or 2 at frame 300, and left
     * once activationScreen reports it is no longer active.
     */
    public final byte stateActivation=5;	//正版激活
    
    //util
    private GameState gameState;
    private GameManager input;
    private RecordManager saveManager;
    
    //screen
    private PauseMenu pauseScreen;
    private GameOverMenu gameOverScreen;
    private ShopMenu shopScreen;
    private LevelResult stageClearScreen;
    
    //other
	private Camera camera;
	/**
	 * Set by checkActivation and cleared by update once its result has been handled. While it is
	 * active, paint draws nothing but this screen.
	 */
	private SmsHandler activationScreen;//短信激活
	
	//抖动
	public boolean shaking;
	/**
	 * Counted down by updateShake. The countdown is skipped while the value is -1, so shaking then
	 * stays on until another startShake call.
	 */
	public int shakeFrames;
	/**
	 * Pixel amount that updateShake adds to or takes from Camera.offsetY on alternate frames.
	 */
	public int shakeAmount=6;
	/**
	 * A budget in the same units as input.getFrameDelay, checked by checkTimeout.
	 */
	public final int timeLimit=1500;
	
	//图片
	public Image numberImage;
	public Image iconImage;
	public Image iconImage2;
	public Image chaImage;		//斜号
	private Image tipImage;
	
	//计数
	private int timeoutCounter;
	/**
	 * Counts frames the toast has been up. When it reaches 10, the next update hides the toast, so
	 * the toast lasts about 11 updates.
	 */
	private int toastTimer;
    boolean showToast;
    private String toastText;
	public int score;
	/**
	 * Stage clock, reset in load and incremented once per main-state update. Both the spawn table
	 * and stageDelays are keyed on it. It is static, so every reader shares one counter.
	 */
	public static int frameCount;
	
	//效果控制
	public boolean deathEffect;//是否显示场上死亡效果
	/**
	 * deathEffect and clearEffect are set by updateEndSequence. When gameState.showTiles is on,
	 * update builds the tile overlay while either one is set.
	 */
	public boolean clearEffect;
	public boolean bossDefeated;
	private boolean flashing;
	private byte flashCount;
	
	//模板
    private Enemy[] enemyTemplates;
    private SpriteActor[] effectTemplates;
    /**
     * Static, so it can be reached without a GameScene reference. It has six slots: 0, 2 and 5 are
     * the same in every stage, and 1, 3 and 4 are reassigned per stage.
     */
    public static Bullet[] bulletTemplates;
    public Item[] itemTemplates;
    public SpriteActor bombEffect;
    
    //实体
    public Player player;
    /**
     * These lists are static and outlive a GameScene instance. unload empties them and sets them
     * to null, and initResources recreates only the ones that are null.
     */
    public static Vector enemies;
    public static Vector bullets;
    private static Vector items;
    private static Vector effects;
    private static Vector particles;
    /**
     * Counts frames of the death or clear sequence in updateEndSequence and is reset to 0 when
     * that sequence changes state.
     */
    public byte endCounter;
    
    CloudLayer cloudLayer;
    
    //tile相关
    int tileWidth;
    int tileHeight;
    int tileCols;
    int tileRows;
    
    /**
     * Set to 40 when a power item is picked up. It counts down only inside drawHud, so the tip
     * freezes while the HUD is hidden.
     */
    private int tipFrames;
    private int stageDelay;
    /**
     * Pairs of {frame, hold}. At frame 0 the scroll speed jumps to 12 and holds for 50 frames, and
     * at frame 1000 it does so for 150 frames. After the hold it drops by 1 every sixth input
     * frame, so going from 12 down to 1 takes 11 steps, or about 66 frames.
     */
    private int[][] stageDelays={
    	{0,50},{1000,150},
    	};
    	
    //炸弹
    public boolean bombActive;
    private byte bombTimer;

    /**
     * Only fetches the singletons. Stage data is loaded later, by load.
     */
    public GameScene() {
    	gameState=GameState.getInstance();
		input=GameManager.getInstance();
	}
    
    /**
     * Builds fresh templates for the given stage and reads its spawn table. A stage number outside
     * 1 to 5 leaves enemyTemplates and bullet slots 1, 3 and 4 as they were.
     */
    private final void loadSpawnTables(int stageNumber)
    {
    	//效果类实例化
        effectTemplates = new SpriteActor[3];
        //打击效果
        effectTemplates[0] = new SpriteActor("effect0"); 
        // spawnEffect reads kind: kind 1 adds a particle just below the effect, and kind 2 adds
        // one above the player.
        effectTemplates[0].kind = 0;
        //敌机死亡效果
        effectTemplates[1] = new SpriteActor("effect1");
        effectTemplates[1].kind = 1;
        //炸弹效果
        effectTemplates[2] = new SpriteActor("effect2");
        effectTemplates[2].kind = 2;
        
        //掉落物品
        itemTemplates = new Item[2];
        // Item kind equals index plus one, which is what lets dropItem map drop type n to
        // itemTemplates[n-1]. checkCollisions treats kind 1 as power and kind 2 as a bomb.
        itemTemplates[0] = new Item("item0"); 
        itemTemplates[0].kind = 1;
        itemTemplates[1] = new Item("item1"); 
        itemTemplates[1].kind = 2;
        
        // Shown over the player by paint while the player is invulnerable or gameState.shieldTime
        // is positive.
        bombEffect = new SpriteActor("fanghuzhao"); 
        bombEffect.kind = 3;
        
        bulletTemplates = new Bullet[6];
        // Slot 0 keeps whatever damage Bullet itself sets. Only slots 2 and 5 get explicit damage
        // here.
        bulletTemplates[0] = new Bullet("bullet0");		
        bulletTemplates[2] = new Bullet("bullet2");	
        bulletTemplates[2].damage = 5;
        bulletTemplates[5] = new Bullet("bullet5");	
        bulletTemplates[5].damage = 10;
        
        // The boss sits at a different index per stage, but the boss flag comes from spawn health
        // in spawnEnemy, not from the template.
        switch (stageNumber) {
        case 1:    
            enemyTemplates = new Enemy[6];
            enemyTemplates[0] = new Enemy("enemy0"); 
            enemyTemplates[0].scoreValue=200;
            enemyTemplates[1] = new Enemy("enemy1");
            enemyTemplates[1].scoreValue=100;
            enemyTemplates[2] = new Enemy("enemy2");
            enemyTemplates[2].scoreValue=100;
            enemyTemplates[3] = new Enemy("enemy3");
            enemyTemplates[3].scoreValue=500;
            enemyTemplates[4] = new Enemy("boss0");
            enemyTemplates[4].scoreValue=2000;
            enemyTemplates[5] = new Enemy("enemy6");
            enemyTemplates[5].scoreValue=100;
            bulletTemplates[1] = new Bullet("bullet6");
            bulletTemplates[3] = new Bullet("bullet4");
            bulletTemplates[4] = new Bullet("bullet3");
            break;
            
        case 2:
        	enemyTemplates = new Enemy[5];
            enemyTemplates[0] = new Enemy("enemy4"); 
            enemyTemplates[0].scoreValue=200;
            enemyTemplates[1] = new Enemy("enemy7");
            enemyTemplates[1].scoreValue=100;
            enemyTemplates[2] = new Enemy("enemy5");
            enemyTemplates[2].scoreValue=100;
            enemyTemplates[3] = new Enemy("enemy8");
            enemyTemplates[3].scoreValue=500;
            enemyTemplates[4] = new Enemy("boss1");
            enemyTemplates[4].scoreValue=2000;
            bulletTemplates[1] = new Bullet("bullet6");
            bulletTemplates[3] = new Bullet("bullet3");
            bulletTemplates[4] = new Bullet("bullet1");
            break;
        case 3:
            enemyTemplates = new Enemy[6];
            enemyTemplates[0] = new Enemy("enemy9"); 
            enemyTemplates[0].scoreValue=100;
            enemyTemplates[1] = new Enemy("enemy7");
            enemyTemplates[1].scoreValue=200;
            enemyTemplates[2] = new Enemy("enemy10");
            enemyTemplates[2].scoreValue=200;
            enemyTemplates[3] = new Enemy("enemy11");
            enemyTemplates[3].scoreValue=200;
            enemyTemplates[4] = new Enemy("enemy0");
            enemyTemplates[4].scoreValue=500;
            enemyTemplates[5] = new Enemy("boss2");
            enemyTemplates[5].scoreValue=2000;
            bulletTemplates[1] = new Bullet("bullet4");
            bulletTemplates[3] = new Bullet("bullet6");
            bulletTemplates[4] = new Bullet("bullet3");
            break;
        case 4:
        	enemyTemplates = new Enemy[6];
            enemyTemplates[0] = new Enemy("enemy1"); 
            enemyTemplates[0].scoreValue=200;
            enemyTemplates[1] = new Enemy("enemy3");
            enemyTemplates[1].scoreValue=200;
            enemyTemplates[2] = new Enemy("enemy7");
            enemyTemplates[2].scoreValue=200;
            enemyTemplates[3] = new Enemy("enemy8");
            enemyTemplates[3].scoreValue=200;
            enemyTemplates[4] = new Enemy("boss3");
            enemyTemplates[4].scoreValue=2000;
            enemyTemplates[5] = new Enemy("enemy12");
            enemyTemplates[5].scoreValue=200;
            bulletTemplates[1] = new Bullet("bullet1");
            bulletTemplates[3] = new Bullet("bullet4");
            bulletTemplates[4] = new Bullet("bullet3");
            break;
        case 5:
            enemyTemplates = new Enemy[6];
            enemyTemplates[0] = new Enemy("enemy0"); 
            enemyTemplates[0].scoreValue=200;
            enemyTemplates[1] = new Enemy("enemy3");
            enemyTemplates[1].scoreValue=200;
            enemyTemplates[2] = new Enemy("enemy5");
            enemyTemplates[2].scoreValue=200;
            enemyTemplates[3]= new Enemy("enemy13");
            enemyTemplates[3].scoreValue=200;
            enemyTemplates[4] = new Enemy("boss4");
            enemyTemplates[4].scoreValue=2000;
            enemyTemplates[5] = new Enemy("enemy14");
            enemyTemplates[5].scoreValue=200;
            bulletTemplates[1] = new Bullet("bullet1");
            bulletTemplates[3] = new Bullet("bullet6");
            bulletTemplates[4] = new Bullet("bullet3");
            break;
        }
        //敌机刷新表
        try {
            // For stage 3 this opens "/data/stage3.dat". The file starts with a short count,
            // followed by that many records, each read by the SpawnEntry constructor.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/data/stage" + stageNumber + ".dat"));
            spawnTable = new SpawnEntry[in.readShort()];
            for (int i = 0; i < spawnTable.length; i++) {
                spawnTable[i] = new SpawnEntry(in);
            }
            in.close();
        } catch (IOException e) {
            // On an IOException the table keeps whatever entries were read before the failure.
            e.printStackTrace();
        }
}
    
    /**
     * The camera is released and dropped. The static vectors are emptied and nulled, and
     * initResources recreates them.
     */
    public void unload() {
    	
    	//图片清空
    	tileImage=null;
    	numberImage=null;
    	iconImage=null;
    	chaImage=null;
    	
    	//模板清空
        for (int i = 0; i < enemyTemplates.length; i++) {
            enemyTemplates[i] = null;
        }
        // bulletTemplates is static, so clearing it also affects any other code that reads
        // GameScene.bulletTemplates.
        for (int i = 0; i < bulletTemplates.length; i++) {
            bulletTemplates[i] = null;
        }
        for (int i = 0; i < effectTemplates.length; i++) {
            effectTemplates[i] = null;
        }
        for (int i = 0; i < itemTemplates.length; i++) {
            itemTemplates[i] = null;
        }
        
        //实体
        bombEffect=null;
        player = null;

        //向量
        enemies.removeAllElements();
        bullets.removeAllElements();
        items.removeAllElements();
        effects.removeAllElements();
        particles.removeAllElements();
        enemies = null;
        bullets = null;
        items = null;
        effects = null;
        particles = null;
        
        if(camera!=null){
        	camera.release();
        }
        camera = null;
        pauseScreen=null;
        shopScreen=null;
        gameOverScreen=null;
        stageClearScreen=null;
        
        cloudLayer = null;
    }
    
    /**
     * Resets score, clocks and end flags and clears the GameState menu flags before initResources.
     * A new stage therefore starts in stateMain with no sub-screen active.
     */
    public void load() {
        state=stateMain;
    	score=0;
        frameCount=0;
        endCounter=0;
        tileScroll=0;
        stageDelay=0;
        
        deathEffect=false;
        bossDefeated=false;
        clearEffect=false;
        
        gameState.menuOpen=false;
        gameState.shopOpen=false;
        gameState.gameOver=false;
    	invincibleTime=-1;
        initResources();
        
        //加载音乐
        if(gameState.hasSound){
         	// Stages 1, 3 and 5 use one track and stages 2 and 4 the other. Any other rank keeps
         	// the previous musicPath.
         	switch (gameState.gameRank) {
            case 1:
            case 3:
            	gameState.musicPath = "/music/rank1.mid";
                    break;
            case 2:
            case 4:
            	gameState.musicPath = "/music/rank2.mid";
                    break;
            case 5:
            	gameState.musicPath = "/music/rank1.mid";
                    break;
        	}
         	if(gameState.musicOn){
         		// The stage track is started with a loopCount of -1, while the win jingle in
         		// updateEndSequence uses 1.
         		gameState.loopCount=-1;
         		input.playMusic(gameState.musicPath,gameState.loopCount);
         	}
        }
         	
        input.active=true;
        started=true;
        System.gc();
    }
    
    //初始化
    public void initResources() {
    	// Templates and the spawn table are rebuilt on every call. The lists, camera, player and
    	// images are created only when null, so they persist until unload.
    	loadSpawnTables(gameState.gameRank);
        
    	//vector向量初始化
    	if(enemies==null) enemies=new Vector();
    	if(bullets==null) bullets=new Vector();
    	if(items==null) items=new Vector();
    	if(effects==null) effects=new Vector();
    	if(particles==null) particles=new Vector();
    	//camera
    	if (camera == null) camera = new Camera(gameState.gameRank);
    	//玩家
    	if (player == null){
    		// A new player starts not alive, so on the first update updatePlayer places it at the
    		// entry point and flies it in.
    		player = new Player("role1");
    		player.alive=false;
    		player.speed=6;
    	    player.health=GameState.startHealth;
    	    // Raises bombs to maxBombs only when a player is created here, and never lowers a
    	    // larger stock.
    	    if(GameState.bombs<GameState.maxBombs){GameState.bombs=GameState.maxBombs;}
    	}
    	
    	//图片初始化
    	if (numberImage==null)numberImage = GraphicsUtil.loadImage("/images/num.png");
    	if(iconImage==null)iconImage=GraphicsUtil.loadImage("/images/icon.png");
    	if(iconImage2==null)iconImage2=GraphicsUtil.loadImage("/images/icon2.png");
    	if(tipImage==null)tipImage=GraphicsUtil.loadImage("/images/tip0.png");
    	if(chaImage==null)chaImage=GraphicsUtil.loadImage("/images/cha2.png");
    }
    
    //操作
    public void handleInput() {
        switch (state){
            case stateMain:
            	// Once the boss is down, main-state input is ignored for the rest of the clear
            	// sequence.
            	if(bossDefeated)return;
            	// While dialogLines is set, every other main-state input is blocked. The bomb keys
            	// close the dialog only once dialogOpen is true.
            	if(dialogLines!=null){
            		if(dialogOpen){
            			if(input.hasKey(32)||input.hasKey((1<<16))){
            				dialogLines=null;
            				dialogOpen=false;
            				GraphicsUtil.closeDialog();
            			}
            		}
            		return;
            	}
            	//暂停
            	if(input.hasKey(131072)){
            		// Sets menuOpen, which also pauses entity updates in the draw helpers. update
            		// releases pauseScreen once menuOpen is false again.
            		gameState.menuOpen=true;
            		pauseScreen=new PauseMenu();
                    state = statePause;
                    input.clearKeys();
                    return;
            	}
            	//商店
            	else if(input.hasKey(262144)){
            		if(GameState.smsMode==2&&gameState.gameRank!=1){
            			gameState.shopOpen=true;
            			shopScreen=new ShopMenu(player);
            			state=stateShop;
            			input.clearKeys();
            			return;
            		}
            	}
            	//炸弹
            	else{
                	// Uses the same key pair that closes a dialog. Clearing the keys afterwards
                	// stops one press from being read again.
                	if (input.hasKey(32)|| input.hasKey(1 << 16)) {
                		triggerBomb();
                		input.clearKeys();
                	}
                }
            	// Forces weapon type 0 on every main-state frame.
            	if (player.getWeaponType() != 0) {
    				player.setWeaponType(0);
    			}
            	
            	player.update();
            	// Horizontal pan: one key pair shifts the scroll layer one way and moves offsetX
            	// by offsetStep toward maxOffsetX, and the other pair goes the opposite way toward
            	// -maxOffsetX.
            	if(input.hasKey(16) || input.hasKey(1 << 14)){
            		if (player.y < 320) {
            			camera.scrollLayer.shift(-Camera.offsetStep, 0);
                        if (Camera.offsetX < Camera.maxOffsetX && player.y < 320)
                            Camera.offsetX += Camera.offsetStep;
                    }
        		}
        		else if (input.hasKey(64) || input.hasKey(1 << 15)) {
        			if (player.y < 320) {
        				camera.scrollLayer.shift(Camera.offsetStep, 0);
                        if (Camera.offsetX > -Camera.maxOffsetX)
                            Camera.offsetX -= Camera.offsetStep;
                    }
        		}
                    break;
                    
            case statePause:
            	pauseScreen.handleInput();
            	break;
            	
            case stateGameOver:
                gameOverScreen.update();
                break;
                
            case stateShop:
            	shopScreen.update();
            	break;
            	
            case stateActivation:
            	// Keys are forwarded only while the activation screen is active. 4096 or 4 both
            	// send 4096, and 8192 or 256 both send 8192. Keys are cleared on every frame in
            	// this state.
            	if(activationScreen!=null&&activationScreen.active){//短信激活
        			if(input.hasKey(262144)){
        				activationScreen.handleKey(262144);
        			}
        			if(input.hasKey(131072)){
        				activationScreen.handleKey(131072);
        			}
        			if(input.hasKey(4096)||input.hasKey(4)){
        				activationScreen.handleKey(4096);	
        			}
        			if(input.hasKey(8192)||input.hasKey(256)){
        				activationScreen.handleKey(8192);
        			}
        		}
            	input.clearKeys();
            	break;
        }
        // Runs in every state, so a live stage-clear screen updates even outside stateStageClear.
        if(stageClearScreen!=null)stageClearScreen.updateState();
    }
	public void update(){
		// Releases sub-screens whose GameState flag is false. These flags are how a sub-screen
		// signals that it has closed.
		if(!gameState.menuOpen){
			pauseScreen=null;
		}
		if (!gameState.shopOpen) {
            shopScreen = null;
        }
		if(!gameState.gameOver){
			gameOverScreen=null;
		}
		// Created lazily the first time clouds are enabled: variant 1 on stage 1, variant 0
		// elsewhere.
		if(gameState.useCloud&&cloudLayer==null){
			System.out.println("初始化云");
			if(gameState.gameRank==1){
				cloudLayer=new CloudLayer(1);
			}
			else{
				cloudLayer=new CloudLayer(0);
			}
		}
		
    	//吐司
    	if(showToast){
    		if(toastTimer<10){toastTimer++;}
    		else{
    			toastTimer=0;
    			showToast=false;
    			toastText=null;
    		}
    	}
    	
		switch (state)
        {
            case stateMain:					//进入场景
                // A true result means the state has just changed to game over or stage clear, so
                // the rest of this frame is skipped.
                if (updateEndSequence()) return;
                checkActivation();			//卷轴速度，短信激活
            //展示碎片
                if(gameState.showTiles){
            		// The overlay image exists only while a death or clear effect runs. It is
            		// built once when the effect starts and dropped when neither flag is set.
            		if(!deathEffect&&!clearEffect){
            			tileImage=null;
            		}else if(tileImage==null)
            		{
                		tileWidth = input.getWidth()/10;
                        tileHeight = input.getHeight()/10;
                        
                        if(input.getWidth()%10==0){
                        	tileCols = 10;
                        }
                        else{
                        	tileCols = 11;
                        }
                        if(input.getHeight()%10==0){
                        	tileRows = 10;
                        }
                        else{
                        	tileRows = 11;
                        }
                        tileImage=Image.createImage(tileWidth,tileHeight);
                        tileImage.getGraphics().setColor(0x7966c0);
                        tileImage.getGraphics().fillRect(0, 0, tileWidth,tileHeight);
                        
                        ImageCache.getInstance().setMaxBytes(1024*1024*1280); 
                		tileImage=ImageCache.getInstance().cache(tileImage);
                    }
                }
                //添加敌人,管理敌人刷新
                spawnScheduledEnemies();
            	frameCount++;
            	
        		// Order matters: the camera scrolls, updatePlayer may respawn the player,
        		// collisions run only while alive, and then the player fires.
        		camera.update();
        		updatePlayer();	//玩家状态码管理
            	if(player.alive){
            		checkCollisions();			//碰撞
            		
            		// The shield only counts down while the player is alive in stateMain.
            		if(gameState.shieldTime>0){
                		gameState.shieldTime--;
                	}
            	}
                if(player.alive){
                	player.fireWeapon();
                }
                
                //漫天云雾 
        		if(gameState.useCloud&&cloudLayer!=null&&!gameState.menuOpen&&!gameState.gameOver){
        			cloudLayer.update();
        		}
        		
                // While a dialog is up, updateShake is not called, so Camera.offsetY stays
                // wherever the shake had left it.
                if(dialogLines!=null){checkTimeout();}
                else if(shaking){updateShake();}
                break;

            case statePause:
	        	pauseScreen.update();
	        	break;

            case stateGameOver:
                gameOverScreen.handleReviveSent();
                break;

            case stateStageClear:
                stageClearScreen.advanceFrame();
                break;

            case stateShop:
            	shopScreen.applyItem();
                break;

            case stateActivation:
            	// The result is handled once, when the screen turns inactive. On success true is
            	// written to record "ldactivation" in store "sms" and play returns to stateMain.
            	// On failure GameState.setState((byte) 4) is called. In both cases the screen is
            	// dropped.
            	if(activationScreen!=null&&!activationScreen.active){
            		if(activationScreen.isSuccess()){//激活成功了
        	    		System.out.println("正版激活成功");
        	    		gameState.activated=true;
        	            DataOutputStream out=null;
        	            saveManager=new RecordManager();
        	            saveManager.openStore("sms");
        	            try {
        	            	out=saveManager.getOutputStream("ldactivation", false);
        	            	out.writeBoolean(true);
        	            	// The record is committed before the stream is closed. Setting out to
        	            	// null stops the finally block from closing it a second time.
        	            	saveManager.commit("ldactivation");
        	            	out.close();
        	            	out=null;
        	            } catch (Exception e) {
        	            	e.printStackTrace();
        	            }finally{
        	            	try {
        	            		if(out!=null)out.close();
                            } catch (Exception e) {
                            	e.printStackTrace();
                            }
        	            }
        	            saveManager=null;
        	    		state=stateMain;
            		}else{
            			System.out.println("Fail0");
            			GameState.getInstance().setState((byte) 4);
            		}
        			activationScreen=null;
            	}
            	break;
        }
	}
	
    
	public void paint(Graphics g){
		//激活界面
		if(activationScreen!=null&&activationScreen.active){		
    		activationScreen.paint(g);
    	}
		else{
            // Layering: camera background, optional flash, then the world drawn in camera space,
            // then the HUD and overlays in screen space, so only the world moves with the pan and
            // shake.
            if (camera != null) {
            	camera.render(g);
			}
			
			if (flashing) {
				flashScreen(g);
			}
			
			g.translate(Camera.offsetX, Camera.offsetY);
			// The clip is the 240 by 320 field widened by maxOffsetX on both sides. With
			// maxOffsetX 20 it starts at x -20 and is 280 wide.
			g.setClip(-Camera.maxOffsetX, 0, 240+(Camera.maxOffsetX<<1), 320);
			if(gameState.useCloud&&cloudLayer!=null)cloudLayer.paint(g);
			
			if(showToast){
				GraphicsUtil.drawText(g,toastText, 120, 160,0xff0000, 0, Graphics.HCENTER|Graphics.TOP);
			}
			// These calls draw and also advance and prune the lists. Their order sets the
			// stacking: enemies under bullets, and the player under particles, effects and items.
			drawEnemies(g);
			drawBullets(g);
			// The bomb-shield sprite is shown over the player while invulnerable or during
			// shieldTime.
			if (player.invulnerable) {
				bombEffect.paint(g, player.x, player.y);
	            bombEffect.resetFrame();
				player.paint(g);
				player.draw();				
			}else {
				if(gameState.shieldTime>0){//短暂无敌给予特效显示
					bombEffect.paint(g, player.x, player.y);
		            bombEffect.resetFrame();
				}
				player.paint(g);
				player.draw();
				
			}
			drawParticles(g);
			drawEffects(g);
			drawItems(g);
			
			if(gameState.useCloud&&cloudLayer!=null)cloudLayer.paintTop(g);
			// Undoing the translation here keeps the HUD, tiles and menus fixed while the world
			// pans or shakes.
			g.translate(-Camera.offsetX, -Camera.offsetY);
			drawHud(g);
			
			// Tiles cover the HUD but are drawn under every sub-screen.
			if(tileImage!=null)drawTiles(g);
			
			if (stageClearScreen != null)stageClearScreen.paint(g);
			if (pauseScreen != null)pauseScreen.paint(g);
			if (shopScreen != null)shopScreen.paint(g);
			if (gameOverScreen != null)gameOverScreen.render(g);
		}
		if(GameManager.getInstance().isDebug()){
			g.setColor(255,255,255);
			g.drawString(frameCount +"", 120,318, Graphics.HCENTER|Graphics.BASELINE);
		}
	}
	
	private void spawnEnemy(int typeIndex, int spawnPosition, int health,
			int dropType, int[][] triggers, int[][] events){
    	// Clones the template so that per-enemy health, drop and scripts do not change the shared
    	// template.
    	Enemy enemy = new Enemy(enemyTemplates[typeIndex]);
    	// Positions 0 to 2 start 140 pixels above the top at x 60, 120 or 180. Position 4 starts
    	// off the left edge and 5 off the right, both at y 80. Any other value keeps the
    	// template's position.
    	switch (spawnPosition) {
            case 0:
                enemy.x = 60;
                enemy.y = -140;
                break;
                
            case 1:
                enemy.x = 120;
                enemy.y = -140;
                break;
                
            case 2:
                enemy.x = 180;
                enemy.y = -140;
                break;
            case 4:
                enemy.x = -140;
                enemy.y = 80;
                break;
            case 5:
                enemy.x = 380;
                enemy.y = 80;
                break;
        }
        // The drop kind is passed to dropItem: 0 means no drop, 1 and 2 map to itemTemplates[0]
        // and [1].
        enemy.health = health;
        enemy.dropType = dropType;
        enemy.triggers = triggers;
        enemy.events = events;
        
        // Boss status comes from health alone, so a spawn with 1000 health is a boss and one with
        // 799 is not.
        if (health >= 800)
            enemy.boss = true;

        enemies.addElement(enemy);
        
    }
	
	//效果生成
	private void spawnEffect(int effectIndex, int x, int y) {
        // Effect kind decides which particle is added. Kind 2 places its particle relative to the
        // player, not to x and y.
        SpriteActor eff = new SpriteActor(effectTemplates[effectIndex]);
        eff.x = x;
        eff.y = y;
        effects.addElement(eff);
        //效果附带粒子
		 switch (eff.kind) {
	        case 1://敌机死亡
	                spawnParticle(x, y + 10, 1);
	                break;
	
	        case 2://炸弹
	            	spawnParticle(player.x, player.y - 100, 3);
	            	break;
	    }
    } 
	
	/**
	 * The delay staggers a burst of explosions. drawEffects does not paint an effect until its
	 * delay is 0 or less, but it still advances its animation.
	 */
	private void spawnDelayedEffect(int effectIndex, int x, int y, byte delay) {
        SpriteActor eff = new SpriteActor(effectTemplates[effectIndex]);
        eff.x = x;
        eff.y = y;
        eff.delay = delay;
        effects.addElement(eff);
    }
	
	//添加粒子
    private void spawnParticle(int x, int y, int kind) {
        // Particles are added only when enabled and while fewer than maxParticles exist. Extra
        // requests are dropped.
        if (gameState.isOpenParticle && particles.size() < gameState.maxParticles) {
        	System.out.println("加入粒子");
            Particle particle = new Particle(x, y, kind);
            particles.addElement(particle);
        }
    }
    
    private void dropItem(int itemType, int x, int y) {
    	// Valid types are 0, 1 and 2: 0 drops nothing, and 1 or 2 pick itemTemplates[0] or
    	// itemTemplates[1].
    	if(itemType==0)return;
        Item item = new Item(itemTemplates[itemType-1]);
        item.x = x;
        item.y = y;
        items.addElement(item);
    }
    
    private void drawEnemies(Graphics g) {
        // Moves, paints and prunes in a single pass. After a removal, i-- revisits the slot so the
        // element that shifted into it is not skipped. Movement pauses while any menu flag is set,
        // but painting goes on.
        for (int i = 0; i < enemies.size(); i++){
        	Enemy enemy=(Enemy)enemies.elementAt(i);
            if(!gameState.menuOpen&&!gameState.shopOpen&&!gameState.gameOver){
            	enemy.updateMovement(frameCount,player.x,player.y);
             }
             enemy.paint(g);
            
    		if(!enemy.alive){
    			enemies.removeElementAt(i);	
    			i--;
    		}
        }
    }
    
    private void drawBullets(Graphics g) {
        // Same single pass as drawEnemies: update only when no menu is open, then paint, then
        // remove dead bullets.
        for (int i = 0; i < bullets.size(); i++) {
        	Bullet bullet= (Bullet) bullets.elementAt(i);
	          if (!gameState.menuOpen&&!gameState.gameOver&&!gameState.shopOpen) {
	        	  bullet.update();
	          }
	          bullet.paint(g);
	          if(!bullet.alive){
	        	  bullets.removeElementAt(i);
	        	  i--;
	        	  
	          }
        }
    }
    
    private void drawEffects(Graphics g){
    	for (int i = 0; i < effects.size(); i++) {
        	SpriteActor effect=(SpriteActor) effects.elementAt(i);
        	// A delayed effect stays invisible until its delay runs out, but it can still be
        	// removed if it dies first.
        	if(effect.delay<=0){
            	effect.paint(g);
        	}
      	  	if (!gameState.menuOpen&&!gameState.gameOver&&!gameState.shopOpen) {
      		  effect.updateAnimation();
      	  	}
          
	          if(!effect.alive){

	        	  effects.removeElementAt(i);
	        	  i--;
	        	  
	          }
    	}
    }
    
    private void drawParticles(Graphics g){
    	// With particles turned off, the list is neither painted nor pruned.
    	if (!gameState.isOpenParticle) {
            return;
        }
    	for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle) particles.elementAt(i);
            particle.paint(g);
			
            if (!particle.alive) {
            	particles.removeElementAt(i);
                i--;
                System.out.println("移除粒子");
            }
    	}
    }
    private void drawItems(Graphics g){
    	 for (int i = 0; i < items.size(); i++) {
             Item item = (Item) items.elementAt(i);
             // Unlike enemies, items are painted before they move, so they are drawn at last
             // frame's position.
             item.paint(g);
             if(!gameState.menuOpen&&!gameState.gameOver&&!gameState.shopOpen){
            	 item.update();
             }
             if(!item.alive){
            	 items.removeElementAt(i);
            	 i--;
             }
         }
    }
    
    //绘制系统UI显示
    private final void drawHud(Graphics g){
    	// The whole HUD, including the tip countdown, is hidden while any menu is open.
    	if(!gameState.menuOpen&&!gameState.gameOver&&!gameState.shopOpen)
        {	
        	//分数
            GraphicsUtil.drawNumber(g,score,238,2,numberImage, 8,11,Graphics.RIGHT|Graphics.TOP);
            //剩余生命
            GraphicsUtil.drawImage(g,iconImage,2,2,0);
            GraphicsUtil.drawImage(g,chaImage,18,6,Graphics.LEFT|Graphics.TOP);
            // The life counter shows player.health plus lives, and the bomb counter below shows
            // bombs plus bishaCount.
            GraphicsUtil.drawNumber(g,player.health+gameState.lives,30,5,numberImage,8,11,Graphics.LEFT|Graphics.TOP);
            //剩余炸弹
            GraphicsUtil.drawImage(g,iconImage2,2,319,Graphics.LEFT|Graphics.BOTTOM);
            GraphicsUtil.drawImage(g,chaImage,20,317,Graphics.LEFT|Graphics.BOTTOM);
            GraphicsUtil.drawNumber(g,GameState.bombs+gameState.bishaCount,32,306,numberImage,8,11,Graphics.LEFT|Graphics.BOTTOM);
            //显示商店
            if(GameState.smsMode==2&&gameState.gameRank!=1){
            	g.setColor(0xffea04);
                g.drawString("商店",240,320, Graphics.RIGHT|Graphics.BOTTOM);
            }
            if(tipFrames>0){
            	tipFrames--;
            	// The tip blinks between two 60 by 14 strips of tipImage, the upper one on every
            	// third input frame and the lower one otherwise.
            	if(input.getFrameCount()%3==0){
            		GraphicsUtil.drawRegion(g,tipImage,0,0,60,14,0,120,106,Graphics.HCENTER|Graphics.VCENTER);
            	}else{
            		GraphicsUtil.drawRegion(g,tipImage,0,14,60,14,0,120,106,Graphics.HCENTER|Graphics.VCENTER);
            	}
            }else{
            	tipFrames=0;
            }
            if(gameState.shieldTime>0){
            g.setColor(255,255,255);
			// Shows the remaining shield time in seconds, assuming 40 ms per frame: 50 frames is
			// shown as 2.
			g.drawString((gameState.shieldTime*40/1000)+"", 120,318, Graphics.HCENTER|Graphics.BASELINE);
        	}
        }
    }
    
	private void flashScreen(Graphics g) {
        // Fills white on even input frames until 6 fills are done, about 12 frames, then clears
        // the flash.
        if (flashCount < 6) {
        	if (input.getFrameCount() % 2 == 0) {
        		input.fillBackground(g, 0xffffff);
                flashCount++;
            }
		} else {
            flashCount = 0;
            flashing = false;
        }
    }

    private void updatePlayer() {
        // Respawns whenever the player is dead but health or lives remain. The player is placed
        // below the screen, invulnerable and not firing. invulnerable is not cleared in this
        // method.
        if ((player.health > 0 || gameState.lives > 0)&&!player.alive) {
            player.setPosition(120, 320+GameState.entryOffset);
            player.speed = 6;
            player.alive = true;
            player.invulnerable = true;
            player.firing = false;
        }
        if(!player.firing){
        	// Flies the player up 2 pixels per frame until y is 288 or less. With entryOffset 0
        	// that takes 16 frames from y 320. Firing then resumes unless a bomb is running.
        	if(player.y>288){
        		player.y-=2;
           }
        	else if(!bombActive){
        		player.firing = true;
        	}
        }
        
        if(bombActive){
        	// The shake starts on the last bomb frame, at timer 14, and lasts 15 frames at
        	// intensity 4.
        	if(bombTimer<15){
        	  	if(bombTimer==14){
        	  		startShake(15,4);
        	  	}
        		bombTimer++;
        	}
        	else{
        		bombTimer=0;
        		bombActive=false;
        	}
        }
    }
    
    private void checkCollisions() {
        //遍历子弹和目标，碰撞检测，死亡掉落
        for (int i = 0; i < bullets.size(); i++){
        	Bullet bullet=(Bullet) bullets.elementAt(i);
        	if (bullet.team==0) {
        		 for (int j = 0; j < enemies.size(); j++) {
                     Enemy enemy=(Enemy) enemies.elementAt(j);
                     // Only enemies below the top edge (y > 0) can be hit, so enemies still
                     // entering from above ignore player bullets.
                     if (enemy.y>0&&bullet.collidesWith(enemy)) {
                         enemy.health-=bullet.damage;
                         //死亡效果
                         if (enemy.health <= 0) {
                             if (enemy.boss) {
                                 // A boss dies in 24 delayed explosions over a 6 by 4 grid with
                                 // delay row*10+col. Row 2, column 3 waits 23 frames, and the last
                                 // waits 53.
                                 for (int y = 0; y < 6; y++)
                                     for (int x = 0; x < 4; x++) {
                                         spawnDelayedEffect(1, enemy.x + GraphicsUtil.randomInt(-40, 40), enemy.y + GraphicsUtil.randomInt(-30, 30), (byte)(y * 10 + x));
                                     }
                                 GraphicsUtil.vibrateIfEnabled(800);
                                 bossDefeated = true;
                             }
                             else{
                            	 spawnEffect(1, enemy.x, enemy.y);
                             }
                             enemy.alive=false;
                             // For example, a boss template with a scoreValue of 2000 awards
                             // 2000 points.
                             score+=enemy.scoreValue;
                             dropItem(enemy.dropType, enemy.x, enemy.y);	//目标被击毙之后，检测它是否需要掉落
                             if (enemy.boss)
                                 bossDefeated = true;
                     	}
                     else{
                        // A non-lethal hit draws a spark at the bullet, while a kill draws the
                        // death effect at the enemy.
                        spawnEffect(0, bullet.x, bullet.y);
                     }
                     bullet.alive = false;
                    }
                 }
        	     }
        	else if (bullet.team==1){
        	if(!player.invulnerable&&!bossDefeated){
        		// Enemy bullets are ignored while the player is invulnerable, while shieldTime
        		// is still counting down, or once the boss is down. health is spent before lives.
        		if(bullet.collidesWith(player)&&gameState.shieldTime<=0){
        		spawnEffect(1,player.x, player.y);
        		 player.alive = false;
                 if (player.health > 0)
                     player.health--;
                 else
                	 gameState.lives--;
                 startShake(15,5);
                 bullet.alive = false;
                 dropPowerItems();
                 GraphicsUtil.vibrateIfEnabled(300);
                 // Dying refills bombs to maxBombs and resets power to 0. dropPowerItems runs just
                 // before, so it sees the power level from before the reset.
                 GameState.bombs=GameState.maxBombs;
                 GameState.power=0;
        		}
        	}
        	}
        }
        //敌机与玩家
        if(!bossDefeated){
        	for (int i = 0; i < enemies.size(); i++){
				Enemy enemy=(Enemy) enemies.elementAt(i);
				if(!player.invulnerable&&player.collidesWith(enemy)&&gameState.shieldTime<=0){
					startShake(15,5);
					spawnEffect(1,player.x, player.y);
					player.alive=false;
					if(player.health>0){
						player.health--;
					}
					else{
						gameState.lives--;
					}
					dropPowerItems();
					GraphicsUtil.vibrateIfEnabled(300);
					GameState.bombs=GameState.maxBombs;
                	GameState.power=0;
				}
        	}
        	}
        
        //玩家与物品
        for (int i = 0; i < items.size(); i++){
        	Item item=(Item) items.elementAt(i);
        	if(player.collidesWith(item)){
        		item.alive = false;
        		switch (item.kind) {
                case 1:
                    // Power is capped at maxPower, and the tip shows only when power actually
                    // rises. Bomb pickups have no cap.
                    if (GameState.power < GameState.maxPower) {
                    	GameState.power++;
                        tipFrames = 40;
                    }
                    break;
                    
                case 2:
                	GameState.bombs++;
                	break;
        	        }
        	}
        }
    }
    
    private void checkActivation(){
    	// Rows in stageDelays fire only on the exact frame, and each one resets the speed to 12
    	// and starts its hold.
    	for(int i=0;i<stageDelays.length;i++){
    		if(frameCount==stageDelays[i][0]){
    			stageDelay=stageDelays[i][1];
    			Camera.scrollSpeed=12;
    		}
    	}
    	if(stageDelay>0){
    		stageDelay--;
    	}
    	else if(Camera.scrollSpeed>1){
    		if(input.getFrameCount()%6==0){
    			Camera.scrollSpeed--;
    		}
    	}
    	//正版激活部分
    	if((GameState.smsMode==1||GameState.smsMode==2)&&gameState.gameRank==2){
    		if(frameCount==300&&!gameState.activated){
    			activationScreen=new SmsHandler();
    			activationScreen.start(4);
    			state=stateActivation;
        		System.out.println("进入正版激活");
        	}
    	}
    }
    private void dropPowerItems() {
        // Drops power minus 1 items, less the power items already on the field. Power 4 with one
        // on the field drops 2, while power 0 or 1 drops nothing.
        int powerItems = 0;
        for (int i = 0; i < items.size(); i++) {
            if (((Item)items.elementAt(i)).kind == 1)
                powerItems++;
        }

        for (int i = 0; i < GameState.power - 1 - powerItems; i++)
            dropItem(1, player.x, player.y);
    }
    /**
     * A bomb needs stock from either pool, a remaining life, and a live player that is firing. It
     * clears all bullets, including the player's own, and deals 50 damage to every enemy. Regular
     * bombs are spent before bishaCount. Setting firing to false stops a second bomb until
     * updatePlayer sets firing again once bombActive ends.
     */
    public final void triggerBomb(){
    	if ((GameState.bombs > 0 || gameState.bishaCount > 0) &&(player.health > 0 || gameState.lives > 0) && player.alive && player.firing) {
            spawnEffect(2, player.x, player.y-100);
            if(GameState.bombs>0)GameState.bombs--;
            else gameState.bishaCount--;
            player.firing = false;
            bombActive = true;
            // Bomb damage reaches every enemy regardless of y, unlike bullets, which need y > 0. A
            // boss killed this way gets the same delayed burst as a bullet kill.
            for (int i = 0; i < enemies.size(); i++) {
                Enemy enemy=(Enemy) enemies.elementAt(i);
                enemy.health -= 50;

                if (enemy.health <= 0) {
                    if (enemy.boss)
                    {
                        for (int y = 0; y < 6; y++)
                            for (int x = 0; x < 4; x++) {
                                spawnDelayedEffect(1, enemy.x + GraphicsUtil.randomInt(-40, 40), enemy.y + GraphicsUtil.randomInt(-30, 30), (byte)(y * 10 + x));
                            }
                        GraphicsUtil.vibrateIfEnabled(800);
                        bossDefeated = true;
                    }
                    else
                    {
                        spawnEffect(1, enemy.x, enemy.y);
                       
                    }
                    
                    dropItem(enemy.dropType, enemy.x, enemy.y);
                    enemy.alive = false;
                    score+=enemy.scoreValue;
                }
            }
            // Bullets are cleared only after the damage loop, so the kill drops and effects added
            // above stay in their own lists.
            bullets.removeAllElements();
         
		}
    }
    
    //敌机刷新
    public void spawnScheduledEnemies(){
    	// Scans the whole table every frame. Entries for the same frame all spawn, in table order.
    	// params hold type, position, health and drop type in that order.
    	for (int i = 0; i < spawnTable.length; ++i) {
            if (spawnTable[i].frame == frameCount) {
                System.out.println(frameCount +"-"+"addEnemy("+spawnTable[i].params[0]+" "+spawnTable[i].params[1]+" "+spawnTable[i].params[2]+" "+spawnTable[i].params[3]+")");
                spawnEnemy(spawnTable[i].params[0],
                		spawnTable[i].params[1], 
                		spawnTable[i].params[2], 
                		spawnTable[i].params[3], 
                        spawnTable[i].triggers, 
                        spawnTable[i].events);
            }
        }
    }
    
    
	/**
	 * Set by load and not cleared anywhere shown in this class.
	 */
	public boolean started;
	
	public SpawnEntry[] spawnTable;
	Image tileImage;
	
	/**
	 * Non-null while a dialog is showing. dialogOpen decides whether input or checkTimeout closes
	 * it.
	 */
	char[][] dialogLines;
	boolean dialogOpen;
	
	//碎片展开进度
	int tileScroll;
	
    int invincibleTime=-1;
  
    private void drawTiles(Graphics g){
    	for(int i=0;i<tileCols;i++){
    		// Each column fills from the bottom row upward and from the top downward. With
    		// tileRows 10, growth stops at tileScroll 5, when rows 0 to 4 and 5 to 10 together
    		// cover the screen.
    		for(int j=tileRows;j>=tileRows-tileScroll;j--){
    			g.drawImage(tileImage, i*tileWidth,j*tileHeight,Graphics.LEFT|Graphics.TOP);
    		}
    		for(int j=0;j<tileScroll;j++){
    			g.drawImage(tileImage, i*tileWidth,j*tileHeight,Graphics.LEFT|Graphics.TOP);
    		}
    	}
    	if(tileScroll<tileRows/2){
    		// Grows one row every second input frame until half of tileRows is reached.
    		if(input.getFrameCount()%2==0){
        		tileScroll++;
    		}
    	}
    }
    
	private void startShake(int durationFrames, int intensity) {
        shakeFrames = durationFrames;
        shakeAmount = intensity;
        shaking = true;
    }

    private void updateShake() {
        // With the countdown running, the offset alternates by shakeAmount each frame. When it
        // ends, Camera.offsetY is reset to 0.
        if (shakeFrames != -1) {
            if (shakeFrames > 0) {
                shakeFrames--;
            } else
                shaking = false;
        }

        if (shaking) {
        	if (GameManager.getInstance().getFrameCount() % 2 == 0)
                Camera.offsetY -= shakeAmount;
            else
                Camera.offsetY += shakeAmount;
        } 
        else
        	Camera.offsetY = 0;
    }
    
	 private void checkTimeout() {
			// Auto-closes an unopened dialog once elapsed frames times the frame delay passes
			// timeLimit (1500). With a 40 ms delay that is about 38 frames. timeoutCounter starts
			// again for the next dialog.
			if (!dialogOpen && ((timeoutCounter++) * input.getFrameDelay() > timeLimit)) {
				timeoutCounter = 0;
				dialogLines = null;
				GraphicsUtil.closeDialog();
			}
	 }
	
    private boolean updateEndSequence() {
        //If the player is dead...
        if (player.health <= 0 && gameState.lives <= 0) {
            if (endCounter > 48 && endCounter < 60)
                deathEffect = true;
            else if (endCounter == 60){	//进入游戏结束
	            if(gameState.hasSound&&gameState.musicOn)input.stopMusic();
                gameState.gameOver = true;//切换到gameOver
                gameOverScreen = new GameOverMenu();
                state=stateGameOver;
                endCounter = 0;
                return true;
            }
            endCounter++;
        } 
        
        else if (bossDefeated) {
            // After the boss falls, clearEffect runs from frame 59 to 69. From 70 the player
            // climbs speed+2 pixels per frame, 8 at speed 6, so about 39 frames from y 288 to past
            // -20, and then the rank advances.
            if (endCounter > 58 && endCounter < 70)
                clearEffect = true;
            else if (endCounter >= 70){
                player.y -= (player.speed + 2);
                if (player.y < -20) {	//飞离
                	gameState.gameRank++;
                    endCounter = 0;
                    System.out.println("过关");
                    stageClearScreen=new LevelResult();	//切换到过关场景
                    state=stateStageClear;//同步状态码
                    return true;
                }
            }
            // The win tune starts only on the exact frame 70, once, with a loopCount of 1.
            if(endCounter==70&&gameState.hasSound&&gameState.musicOn){
            	input.stopMusic();
            	gameState.musicPath = "/music/win.mid";
 				gameState.loopCount=1;
 				input.playMusic(gameState.musicPath,gameState.loopCount);
            }
            endCounter++;
        }
        return false;
    }
}
