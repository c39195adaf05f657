/*
 * Sends one text message on a background thread. Only after the send returns without error does it
 * set the matching GameScreen2 flag and call receiveItem with the action code. send stores its
 * arguments in fields before starting the thread that reads them.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable{
	private MessageConnection messageConnection=null;
	private TextMessage smsMessage=null;
	private String number="";
	private String message ="";
	private int action;
        private DragonBall game;

        public final void send(DragonBall game,String messPort, String mess,int action)
	{
                this.game = game;
                this.action = action;
		number = messPort;
		message = mess;
                Thread thr = new Thread(this);
                thr.start();
	}

        public final void run(){
            try
		{
			messageConnection = (MessageConnection) Connector.open("sms://" + number);
			smsMessage = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
                        smsMessage.setPayloadText(message);
			messageConnection.send(smsMessage);
                        // Action 4 sets reviveRequested and action 1 sets tutorialDone; every
                        // action, these included, then goes to receiveItem.
                        if(action == 4) {
                            GameScreen2.reviveRequested = true;
                        } else if(action == 1){
                            GameScreen2.tutorialDone = true;
                        }
			game.receiveItem(action);
		}
		catch (Exception e)
		{
			// Any failure in opening, building or sending skips the flags and receiveItem.
			System.out.println("error " + e);
		}
		finally
		{
			try
			{
				// Close errors are ignored, including when open failed and the connection is still
				// null.
				messageConnection.close();
			}
			catch (Exception e)
			{
			}
		}
        }

}
