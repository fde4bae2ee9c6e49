/*
 * Runs an on-screen confirm-then-send flow for paying by text message. beginPay loads the fee plan
 * for one item and shows a prompt in a scrolling dialog, handleKey moves a small state machine on
 * soft-key presses, and confirming starts a background thread that sends one message through the
 * wireless messaging API. The byte field state is shared by the key handler, the sending thread
 * and paint, which picks the soft-key labels from it. Progress through a multi-message plan, the
 * running total spent and the round-robin target index are kept in a record store, so they survive
 * restarts.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 短信支付，游戏点播
 */
public class SmsPayment
        implements Runnable {

    private final int buttonSize = 30;
    private Thread sendThread;
    /**
     * keyOne and keyTwo scroll the dialog in any state; leftKey and rightKey drive the state
     * machine.
     */
    private int keyOne;
    private int keyTwo;
    private int leftKey;
    private int rightKey;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by cancel(); paint then swaps which side each soft-key label is drawn on.
     */
    private boolean cancelling;
    private Lifecycle listener;
    private int[] leftButtonArea;
    private int[] rightButtonArea;
    /**
     * Values set here: 1 waits for confirmation, 2 is sending, 4 is finished or the limit was
     * reached, 5 is a failed send, 6 is the warning shown when leaving with a plan part-paid.
     */
    private byte state;
    /**
     * When non-null, every send goes to these pairs in turn, with second as the number and first
     * as the text, instead of to the plan numbers.
     */
    private StringPair[] targets;
    private static String suffix;
    /**
     * Index of the next pair in targets; it wraps to 0 and is saved under the "index" record.
     */
    private int targetIndex;
    private RecordManager store = RecordManager.getInstance();
    private String promptMessage;
    private String successMessage = "恭喜你发送成功！祝游戏愉快！";
    private String sendingMessage = "短信发送中";
    private String failureMessage = "发送失败\n请稍候再试";  /*** 免费计费总限额**/
    /**
     * A value of 0 disables the limit checks in handleKey and run.
     */
    private int freeLimit = 20;
    private String limitMessage = "您的消费已经满" + freeLimit + "元，之后所有的收费将对您免费！";
    private int multiPart;
    private int payIndex;
    /**
     * One-based number of the next message in the plan, so payCount - 1 messages have been sent;
     * it is saved per payIndex.
     */
    private byte payCount = 1; //免费短信是第一条业务
    /**
     * Sum of unitFee over successful sends, saved under the "cost" record and compared with
     * freeLimit.
     */
    private short totalCost; //总计消费额
    private int unitFee;
    private int totalFee;
    /**
     * Messages in the plan, counting the extra free message when a free number and code exist.
     */
    private int segmentCount;
    private String chargeCode;
    private String chargeNumber;
    private String freeNumber;
    private String freeCode;
    private String serviceHotline;
    SmsPlan smsResult;
    private int timeout = 15000;
    /*** 对话框 */
    private ScrollText dialog;
    /******************************   控件区域 **************************/
    // 左键
    private String payText = "点播";
    // 右键
    private String backText = "返回";
    private int buttonY;

    /**
     * layout must run before beginPay, because it creates the dialog that loadConfig writes into.
     */
    public SmsPayment(int width, int height, int one,
                      int two, int left, int right, Lifecycle listener) {
        leftKey = left;
        rightKey = right;
        keyOne = one;
        keyTwo = two;
        layout(width, height);

        this.listener = listener;
        store.openStore("sms");
    }

    /**
     * payIndex picks both the record in the config resource and the saved-progress record, and the
     * prompt is shown in state 1.
     */
    public void beginPay(String order, int usingIndex) {
        payIndex = usingIndex;
        loadConfig(order);

        state = 1;
    }


    /**
     * Reads the resource as a series of six-string records and keeps the last one read; the loop
     * runs payIndex + 1 times, so payIndex 2 reads three records and keeps the third. Saved
     * progress for this payIndex then replaces the plan fields. A fresh plan is built only when
     * payCount is 1, so an unfinished multi-message plan keeps its stored numbers and fees.
     */
    private void loadConfig(String order) {
        /** 加载短信配置 **/
        String operator = "";
        String text = "";
        String number = "";
        String operatType = "";
        String fee = "";
        DataInputStream ini = new DataInputStream(getClass().getResourceAsStream(order));
        try {
            for (int i = 0; i < payIndex + 1; ++i) {
                promptMessage = ini.readUTF();         //提示消息
                operator = ini.readUTF();
                text = ini.readUTF();
                number = ini.readUTF();
                operatType = ini.readUTF();
                fee = ini.readUTF();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                ini.close();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
        }

        try {
            // If no progress is stored yet the read throws, the exception is only printed, and
            // payCount keeps its previous value, 1 for a new object.
            DataInputStream dis = store.getInputStream("payTimes" + payIndex);
            payCount = dis.readByte();
            freeCode = dis.readUTF();
            freeNumber = dis.readUTF();
            if (freeCode.equals("")) freeCode = null;
            if (freeNumber.equals("")) freeNumber = null;
            chargeNumber = dis.readUTF();     //收费指令
            chargeCode = dis.readUTF();       //计费号码
            unitFee = dis.readInt();
            serviceHotline = dis.readUTF();
            totalFee = dis.readInt();
            segmentCount = dis.readInt();
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        if (payCount == 1)
        {
            // Integer.parseInt below throws NumberFormatException if fee is not numeric, and that
            // exception is not caught here.
            smsResult = SmsPlanFactory.create(operator, text, number, operatType, fee);
            freeCode = null;
            freeNumber = null;
            freeCode = smsResult.getFreeCode();      //开授权Plan中的免费指令
            freeNumber = smsResult.getFreeNumber();   //开授权Plan中的免费号码
            segmentCount = smsResult.getSegmentCount();  //开授权Plan中发送条数
            // The free message counts as one more send; for example a two-message plan with a free
            // number and code becomes 3.
            if (freeNumber != null && freeCode != null)
                segmentCount++;
            chargeNumber = smsResult.getChargeNumber();   //开授权Plan中收费指令
            chargeCode = smsResult.getChargeCode();    //开授权Plan中计费号码
            serviceHotline = smsResult.getServiceHotline();   //开授权Plan中客服电话
            unitFee = smsResult.getUnitFee();             //开授权Plan中信息费用
            totalFee = Integer.parseInt(fee);
        }
        System.out.println("发送条数=" + segmentCount);
        // multiPart is 1 when more than one message must be sent; run then keeps state 1 between
        // sends.
        if (segmentCount <= 1)
            multiPart = 0; //false
        else multiPart = 1; //true
        promptMessage = "短信点播，您将" + promptMessage + "信息费" + unitFee + "元/条，共" + segmentCount + "条，" +
                "合计" + totalFee + "元，不含通信费。点击“点播”开始享受服务，返回则不扣费。客服电话：15000000000\n" + serviceHotline;
        System.out.println("免费指令=" + freeCode);
        System.out.println("免费号码=" + freeNumber);
        System.out.println("收费指令=" + chargeNumber);
        System.out.println("收费号码=" + chargeCode);
        System.out.println("收费单价=" + unitFee);
        System.out.println("计费说明SP提示语=" + promptMessage);
        /**
         * 读取已经发送的短信消费额
         **/
        try {
            DataInputStream dis = store.getInputStream("cost");
            totalCost = dis.readShort();
            System.out.println("总计消费额cost=" + totalCost);
            dis.close();
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        // The remaining count is segmentCount - (payCount - 1); for example, with 3 messages and
        // payCount 2, one is sent and two remain.
        if (multiPart != 0) {
            StringBuffer sub = new StringBuffer(20);
            if (freeNumber != null && freeCode != null)
                sub.append(promptMessage + "\n您已经发送" + (payCount - 1) + "条短信，还需发送" + (segmentCount - (payCount - 1)) + "条短信。第一条免费短信是用来接收免费游戏信息。");
            else
                sub.append(promptMessage + "\n您已经发送" + (payCount - 1) + "条短信，还需发送" + (segmentCount - (payCount - 1)) + "条短信。");

            dialog.setText(sub.toString());
        } else if (freeNumber != null && freeCode != null) {
            dialog.setText(promptMessage + "\n您已经发送" + (payCount - 1) + "条短信，还需发送"
                    + (segmentCount - (payCount - 1)) + "条短信。第一条免费短信是用来接收免费游戏信息。");
        } else {
            dialog.setText(promptMessage + "\n您已经发送" + (payCount - 1) + "条短信，还需发送"
                    + (segmentCount - (payCount - 1)) + "条短信。");
        }
    }

    /**
     * Fixes the 30-pixel soft-key squares at the bottom corners, for example (0,290) and (210,290)
     * on a 240x320 screen. It sets the label baseline 5 pixels above the bottom and sizes the
     * dialog to end one small-font line above it.
     */
    private void layout(int w, int h) {                             /**布局**/
        screenWidth = w;
        /** 屏幕宽度**/
        screenHeight = h;
        /** 屏幕高度**/
        leftButtonArea = null;
        /**左键所在区域**/
        leftButtonArea = new int[4];
        leftButtonArea[0] = 0;
        leftButtonArea[1] = screenHeight - buttonSize;
        leftButtonArea[2] = buttonSize;
        leftButtonArea[3] = buttonSize;
        rightButtonArea = null;
        /**右键所在区域**/
        rightButtonArea = new int[4];
        rightButtonArea[0] = screenWidth - buttonSize;
        rightButtonArea[1] = screenHeight - buttonSize;
        rightButtonArea[2] = buttonSize;
        rightButtonArea[3] = buttonSize;
        buttonY = screenHeight - 5;
        dialog = null;                         /**对话框**/
        Font font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        dialog = new ScrollText(10, 10, screenWidth - 10, buttonY - font.getHeight());
        dialog.setFont(font);
    }

    public void cancel() {
        cancelling = true;
    }

    /**
     * sendThread is cleared right after start, so each call starts a new thread; repeat sends are
     * blocked by state 2, which handleKey does not handle.
     */
    private void startSend() {
        // 启动发送短信的线程
        if (sendThread == null) {
            sendThread = new Thread(this);
            sendThread.start();
        }
        sendThread = null;
    }

    /**
     * Clears the screen, draws the dialog, then draws the soft-key labels for the current state in
     * yellow at the bottom corners. Mirrored placements are used while cancelling is set.
     */
    public void paint(Graphics g) {                     /**绘制**/
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // 画对话框
        dialog.paint(g);
        String leftButtonString = null;
        String rightButtonString = null;
        // 画左右键文字
        g.setColor(0xffffff);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        switch (state) {
            case 1:
                if (cancelling) {
                    if (GameState.confirmMode == 1)
                        leftButtonString = "取消";
                    else
                        leftButtonString = backText;
                    rightButtonString = payText;
                } else {
                    if (GameState.confirmMode == 1)
                        rightButtonString = "取消";
                    else
                        rightButtonString = backText;
                    leftButtonString = payText;
                }
                break;
            case 3:
                if (cancelling) {
                    leftButtonString = backText;
                    rightButtonString = payText;
                } else {
                    leftButtonString = payText;
                    rightButtonString = backText; //返回
                }
                break;
            case 4:
                if (cancelling) {
                    rightButtonString = "确定";
                } else {
                    leftButtonString = "确定";
                }
                break;
            case 5:
                if (cancelling) {
                    leftButtonString = backText;
                } else {
                    rightButtonString = backText;
                }
                break;
            // This state fills a fixed 240x320 area and centres the two warning lines at x = 120.
            case 6:   //未完成付费提示
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xff0000);
                g.drawString("您还未完成付费", 120, 160 - Fonts.fontHeight, (Graphics.HCENTER | Graphics.BASELINE));
                g.drawString("建议您继续付费", 120, 160, (Graphics.HCENTER | Graphics.BASELINE));
                leftButtonString = "退出";
                rightButtonString = "付费";
                break;
        }
        g.setColor(0xffea04);
        if (leftButtonString != null) {
            g.drawString(leftButtonString, 0, buttonY, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightButtonString != null) {
            g.drawString(rightButtonString, screenWidth, buttonY, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Scroll keys are checked first and return, so they work in every state, including while
     * sending.
     */
    public void handleKey(int keyCode) {
        if (keyCode == keyOne) {
            dialog.scrollUp();
            return;
        } else if (keyCode == keyTwo) {
            dialog.scrollDown();
            return;
        }
        switch (state) {
            case 1: //如果是 1 状态
                if (keyCode == leftKey) {                           //如果按键代码与左键代码相等,说明选择点播
                    // Sending is allowed while totalCost is below freeLimit; with freeLimit 20 and
                    // totalCost 20 the limit message is shown instead.
                    if (freeLimit == 0 || totalCost < freeLimit) {//累计消费额 totalCost 未达到 freeLimit 时发送短信
                        dialog.setText(sendingMessage);
                        state = 2;
                        startSend();
                    } else { //如果点播支付，totalCost的钱 大于等于 freeLimit 的钱了。
                        dialog.setText(limitMessage);
                        state = 4;
                    }
                } else if (keyCode == rightKey) {                               //如果按键代码与右键代码相等,说明选择退出
                    // Leaving after at least one message of the plan has been sent goes to the
                    // warning state instead of straight out.
                    if (payCount > 1) {                                    //已经发送过短信
                        state = 6;
                    } else if (listener != null) {
                        listener.update();
                    }
                }
                break;
            case 4: //如果是 4 状态
                if (keyCode == leftKey) {//当左键来确认自动退出支付方法
                    if (listener != null) {
                        listener.enter();
                    }
                }
                break;
            case 5: //如果是 5 状态
                // Progress is saved only when a listener is set, just before exit.
                if (keyCode == rightKey) {//右键返回
                    if (listener != null) {
                        savePayState(); //保存支付状态
                        listener.exit();
                    }
                }
                break;
            case 6: //如果是 6 状态
                // Key code 65536 also resumes payment, in addition to the right key.
                if (keyCode == rightKey || keyCode == 65536) { //继续付费，回到 1 状态
                    state = 1;
                } else if (keyCode == leftKey) {//左键退出
                    if (listener != null) {
                        savePayState(); //保存支付状态
                        listener.update();
                    }
                }
                break;
        }
    }

    /**
     * Picks the number and text: a target pair if targets is set, the free pair for the first
     * message of a plan that has one, and otherwise the number from chargeCode with the text from
     * chargeNumber. Both are trimmed and the static suffix is appended to the text.
     */
    public void run() {             /**发送短信的线程**/
        String num;                   /**计费号码**/
        String instruction;
        if (targets != null) {
            num = targets[targetIndex].second;
            instruction = targets[targetIndex].first;
        }
        /**计费指令**/
        else {
            if (freeNumber != null && freeCode != null && payCount == 1) {
                num = freeNumber;
                instruction = freeCode;
            } else {
                num = chargeCode;
                instruction = chargeNumber;
            }
        }

        num = num.trim();
        instruction = instruction.trim();
        if (suffix != null)
            instruction += suffix;
        if (!Fonts.refreshing) {
            if (num.startsWith("sms://") == false) {
                num = "sms://" + num;
            }
        }
        // The index advances and is saved before sending, so a failed send still moves to the next
        // target; with three targets, index 2 wraps to 0.
        if (targets != null) {
            targetIndex++;
            if (targetIndex == targets.length) {
                targetIndex = 0;
            }
        }
        try { //保存当前目标下标
            DataOutputStream dos = store.getOutputStream("index", false);
            dos.writeByte(targetIndex);
            store.commit("index");
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(num);//连接
            TextMessage message
                    = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(instruction);
            connection.send(message);  //发送消息
        } catch (SecurityException ex) {
            dialog.setText(failureMessage);
            state = 5;
            return;
        } catch (Exception ex2) {
            dialog.setText(failureMessage);
            state = 5;
            return;
        } finally {
            if (connection != null) {
                try {
                    ((Connection) connection).close();
                } catch (Exception ex3) {
                }
            }
        }
        System.out.println("发送短信号码:" + num);
        System.out.println("发送短信指令:" + instruction);
        if (state == 5)
            return;

        // The sum is cast back to short before saving, because the cost record is stored with
        // writeShort.
        totalCost = (short) (totalCost + unitFee); /**累计消费金额**/
        try {
            DataOutputStream dos = store.getOutputStream("cost", false);
            dos.writeShort(totalCost);
            store.commit("cost");
        } catch (Exception ex4) {
            ex4.printStackTrace();
        }
        // Advances progress after a successful part. The plan is finished when all parts are sent,
        // or when payCount * unitFee passes freeLimit, for example 11 * 2 = 22 > 20. Otherwise the
        // prompt is rebuilt with the new counts and state 1 waits for the next confirmation.
        if (multiPart != 0) { //如果有下一条支付
            payCount++;  //支付计数器
            if (payCount > segmentCount) {//如果满足所有短信发送完成 ,也就是支付完成，重置 payCount
                payCount = 1;
                savePayState();
                dialog.setText(successMessage);
                state = 4;
            } else if (freeLimit != 0 && (payCount * unitFee) > freeLimit) {
                payCount = 1;
                savePayState();
                dialog.setText(successMessage);
                state = 4;
            } else {
                StringBuffer sub = new StringBuffer(20);
                if (freeNumber != null && freeCode != null)
                    sub.append(promptMessage + "\n您已经发送" + (payCount - 1) + "条短信，还需发送" + (segmentCount - (payCount - 1)) + "条短信。第一条免费短信是用来接收免费游戏信息。");
                else
                    sub.append(promptMessage + "\n您已经发送" + (payCount - 1) + "条短信，还需发送" + (segmentCount - (payCount - 1)) + "条短信。");
                dialog.setText(sub.toString());
                state = 1;
            }
        } else {
            dialog.setText(successMessage);
            state = 4;
        }
    }

    /**
     * Writes the same field order that loadConfig reads. Null free fields are stored as empty
     * strings, because writeUTF cannot take null, and loadConfig turns empty strings back into
     * null.
     */
    private void savePayState() {
        try {
            if (freeCode == null)
                freeCode = "";
            if (freeNumber == null)
                freeNumber = "";
            DataOutputStream dos = null;
            dos = store.getOutputStream("payTimes" + payIndex, false);
            dos.writeByte(payCount);
            dos.writeUTF(freeCode);
            dos.writeUTF(freeNumber);
            dos.writeUTF(chargeNumber);
            dos.writeUTF(chargeCode);
            dos.writeInt(unitFee);
            dos.writeUTF(serviceHotline);
            dos.writeInt(totalFee);
            dos.writeInt(segmentCount);
            store.commit("payTimes" + payIndex);
            dos.close();
            dos = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex5) {
            ex5.printStackTrace();
        }
    }

}
