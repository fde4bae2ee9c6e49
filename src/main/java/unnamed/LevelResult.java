/*
 * Runs the end-of-level screen: a timed reveal of the level number, lives and total score, then a
 * prompt to submit the score, a network prompt when needed, and a confirmation once submitted.
 * Construction loads the images and stores the current rank in the record store. The caller drives
 * advanceFrame to count frames, paint to draw the current state, and updateState to act on the
 * keys held by GameManager. `state` starts at its default of 0, the animation, and only paint
 * moves it out of the animation. Key 262144 leaves the screen through data.setState((byte) 3).
 */
package unnamed;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.GameMIDlet;

/**
 * 关卡结束时的画面显示
 */
public final class LevelResult {

    //游戏数据
    public GameState data = GameState.getInstance();

    //动作帧计时器
    int frame;
    
    /**
     * Gates paint, updateState and advanceFrame; this class only ever sets it to true, in the
     * constructor.
     */
    boolean active;

    Image level, cleared, numbers, cha, fen, icon;
    //级别和排名
    Item levelSprite, rankSprite;
    
    private GameManager gameManager = GameManager.getInstance();
    private byte state;
    /**
     * These are final with constant initialisers, so they can be used as case labels in
     * updateState and paint.
     */
    private final byte stateAnimate = 0;
    private final byte stateScore = 1;
    private final byte stateSubmitted = 2;
    private final byte stateNetPrompt = 3;
        
    public LevelResult() 
    {
        init();
        active = true;
    }

    /**
     * Needs at least two entries in data.scene.itemTemplates. The rank is saved every time this
     * runs, not only on construction.
     */
    public void init()
    {
        this.frame = 0;
        // 加载图片资源
        level = GraphicsUtil.loadImage( "/images/guanka.png" );
        cleared = GraphicsUtil.loadImage( "/images/wancheng.png" );
        numbers = GraphicsUtil.loadImage( "/images/num.png" );
        cha = GraphicsUtil.loadImage( "/images/cha.png" );
        fen = GraphicsUtil.loadImage( "/images/defen.png" );
        // 级别和排名
        levelSprite = new Item( data.scene.itemTemplates[0] );
        rankSprite = new Item( data.scene.itemTemplates[1] );
        //应用程序图标
        icon = GraphicsUtil.loadImage( "/images/icon.png" );
        saveLevelRank();
    }


	/**
	 * Writes data.gameRank as one int under "ldxd_gamerank" in the "ldxd_gameinfo" store and
	 * commits it; exceptions are printed and swallowed, so a failed save leaves the screen
	 * running.
	 */
	private void saveLevelRank() {
		DataOutputStream dos = null;
		RecordManager store = null;
			store = new RecordManager();
			store.openStore("ldxd_gameinfo");
			try 
			{
				dos = store.getOutputStream("ldxd_gamerank", false);
				dos.writeInt( this.data.gameRank);
				System.out.println("保存关卡data.gameRank=" + this.data.gameRank);
				store.commit("ldxd_gamerank");
				dos.close();
				// Clearing the reference keeps the finally block from closing the stream a second
				// time.
				dos = null;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (dos != null) {
						dos.close();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

	}

	public void updateState() {
		if( !this.active ) {
			return;
		}

		// stateAnimate has no case here, so keys pressed during the animation are dropped by
		// clearKeys below.
		switch( this.state ) {
			case stateScore:
			        if( gameManager.hasKey( 131072 ) ){
			            //如果联网了，进行成绩提交，否则进入联网提示界面
			            if( GameMIDlet.networkEnabled )
			                startSubmit();
						else
						    this.state = stateNetPrompt;
			        }else if( gameManager.hasKey( 262144 ) )
			    		data.setState( (byte) 3 );
					break;
			    case stateNetPrompt:
		        	// This path submits without checking GameMIDlet.networkEnabled.
		        	if( gameManager.hasKey( 131072 ) ){
		        	    //提交成绩
		        	    startSubmit();
		        	}else if( gameManager.hasKey( 262144 ) ){
		        	    data.setState( (byte) 3 );
		        	}
			        break;
			    case stateSubmitted:
			        // Key 131072 does nothing here, so a second submission cannot be started from
			        // this screen.
			        if( gameManager.hasKey( 131072 ) ){
			            break;
			        }else if( gameManager.hasKey( 262144 ) )
			    		data.setState( (byte) 3 );
					break;
		}
		// Clearing on every call means each key press is acted on at most once.
		gameManager.clearKeys();
	}

	/**

	 * 增加帧

	 */
	public void advanceFrame() {
		if( !this.active )
			return;
			
		if( frame > 0 ) {

		}
		// paint compares this counter with the thresholds 10, 20, 30, 45, 50 and 75, so the pace
		// of the reveal depends on how often this is called.
		frame++;
	}

	
	/**

	 * 绘制界面

	 */

	private void paintNetPrompt( Graphics g ){
	    // Text is centred at x = 120 and stacked above y = 160; with a font height of 16 the two
	    // lines start at 128 and 144.
	    GameManager.getInstance().fillBackground( g, 0 );
	    g.setColor( 255, 255, 255 );
	    g.drawString( "需要联网才能使用互动" , 120,
	  		    160 - ( Fonts.fontHeight * 2), Graphics.TOP | Graphics.HCENTER );
	    g.drawString( "功能，是否立刻联网？", 120,
	                160 - Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER );
    
    
	    //绘制菜单提示
	    String yes, no;
	    yes = "是";
	    no = "否";
	    if( Fonts.softKeysSwapped ){
	        // The soft-key labels swap sides with Fonts.softKeysSwapped, and textOffsetY moves them
	        // vertically.
	        g.drawString( no, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT );
	        g.drawString( yes, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT );
	    }
	    else{
	        // The default layout puts the yes label bottom-left and the no label bottom-right.
	        g.drawString( yes,2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT );
	        g.drawString( no, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT );
	        
	    }
	    
	}
	
	private void paintScore( Graphics g ){
	    // Shows data.scene.score alone, not the total with bonuses that the animation drew.
	    GameManager.getInstance().fillBackground( g, 0 );
	    g.setColor( 255, 255, 255 );
	    g.drawString( "您当前积分为：" + data.scene.score + "分" , 120,
	    		160 - ( Fonts.fontHeight * 2), Graphics.TOP | Graphics.HCENTER );
	    g.drawString( "是否提交成绩？", 120,
	                160 - Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER );
	    g.drawString( "选择 是 提交成绩", 120,
	        		160 , Graphics.TOP | Graphics.HCENTER );
	    g.drawString( "选择 否 进入下一关", 120,
    			160 + Fonts.fontHeight , Graphics.TOP | Graphics.HCENTER );
    
	    //绘制菜单提示
	    String yes, no;
	    yes = "是";
	    no = "否";
	    if( Fonts.softKeysSwapped ){
	        g.drawString( no, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT );
	        g.drawString( yes, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT );
	    }
	    else{
	        g.drawString( yes, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT );
	        g.drawString( no, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT );
	    }
	   
	}
	
	/**
	 * The single back label sits where the no label sits in the other screens, matching key
	 * 262144, the only key that leaves this state.
	 */
	private void paintSubmitted( Graphics g ){
	    GameManager.getInstance().fillBackground( g, 0 );
	    g.setColor( 255, 255, 255 );
	    g.drawString( "成绩已提交！", 120,
	        		160 - Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER );
	    
	  //绘制菜单提示
	    String back;
	    back = "返回";
	    if( Fonts.softKeysSwapped )
	        g.drawString( back, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT );
	    else
	        g.drawString( back, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT );
	    
	}
	
	private void startSubmit(){                
	    //启动成绩提交                
	    // Submission runs on its own thread; the state moves to stateSubmitted at once, without
	    // waiting for it to finish.
	    new Thread( new ScoreSaveTask( this ) ).start();
	    this.state = stateSubmitted;
	}
	
	public void paint( Graphics g ) {
		if( !this.active )
			return;
		
		switch( this.state ){
		case stateAnimate:
			g.setColor( 255, 255, 255 );
			if ( frame > 10 )
				g.drawImage( level, 110, 70, Graphics.TOP | Graphics.RIGHT );
			if ( frame > 20 )
				GraphicsUtil.drawNumber( g, data.gameRank - 1, 120, 70, numbers, 8, 11, Graphics.TOP | Graphics.HCENTER );
			if ( frame > 30 )
				g.drawImage( cleared, 130, 70, Graphics.TOP | Graphics.LEFT );
			if ( frame > 45 ) {
				// 飞船图标
				g.drawImage( icon, 83, 142, Graphics.HCENTER | Graphics.VCENTER );
				// The fixed 1000, the cross and the health count lay out the per-life bonus that
				// the total below adds as health * 1000.
				GraphicsUtil.drawNumber( g, 1000, 98, 138, this.numbers, 8, 11, Graphics.TOP | Graphics.LEFT );
				// 绘制叉
				g.drawImage( cha, 138, 139, Graphics.TOP | Graphics.LEFT);
				// 绘制当前用户还剩多少条命
				GraphicsUtil.drawNumber( g, data.scene.player.health, 155, 138, this.numbers, 8, 11, Graphics.TOP | Graphics.LEFT );
			}
				
			//绘制统计分数文字
			if( frame > 50){
				//绘制总分图标
				g.drawImage( fen, 120, 175, Graphics.BOTTOM | Graphics.HCENTER);
				// The total is computed on each paint and is not stored; for example, a score of
				// 2400, power 5, coinBonus 2 and health 3 gives 2400 + 2500 + 1000 + 3000 = 8900.
				GraphicsUtil.drawNumber( g, data.scene.score + GameState.power * 500 + GameState.coinBonus * 500 + data.scene.player.health * 1000, 100, 180, this.numbers, 8, 11, Graphics.TOP | Graphics.LEFT );
			}

			// The switch to the score prompt happens while painting, so the prompt first appears
			// on the next paint after frame reaches 75.
			if( frame >= 75 )
				this.state = stateScore; 
		    break;
		case stateScore:
			paintScore( g );
			break;
		case stateSubmitted:
		    paintSubmitted( g );
		    break;
		case stateNetPrompt:
	        paintNetPrompt( g );
	        break;	
		}
	}
    
}
