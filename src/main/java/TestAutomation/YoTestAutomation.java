/*
 * Holds test-observation state in public static fields that callers set through static methods,
 * most of which only print their argument to standard output. getMessage and
 * sendOnlineStatusMessage map their input to fixed strings, and sendMessage records a device name
 * only when it matches deviceName. knownUnknownFriend copies counts into the static fields and
 * appends names to the lists of whichever instance it is called on, normally the single one handed
 * out by getInstance.
 */
package TestAutomation;

import com.miradex.yoapp.YoCommon;

import java.util.ArrayList;
import java.util.HashSet;

public class YoTestAutomation {

/**
 * Static and shared class-wide; every knownUnknownFriend call overwrites both counts with its
 * arguments.
 */
public static int countUnknownFriend;
public static int countKnownFriend;

    /**
     * Per-instance lists that knownUnknownFriend only appends to and never clears, so repeated
     * calls keep earlier names and can hold duplicates.
     */
    public ArrayList<String> KnownfriendnameList = new ArrayList<String>();
    public ArrayList<String> UnknownfriendnameList = new ArrayList<String>();

    /**
     * Set only by sendOnlineStatusMessage, always to the same value as internetIn: either
     * "offline" or "Online".
     */
    public static String OnlineOfflineResult;
public static String internetIn;
public static String msg;
public static String stat;
/**
 * Starts empty and changes only when sendMessage receives a name equal to deviceName ignoring
 * case.
 */
public static String store = "";
public static String deviceName = "Mxxx";
public static HashSet<String> NameList = new HashSet<String>();
public  static String specific ="Message sent to device ";
public  static  String Tick;

public  static int  abs;

    /**
     * Created on the first getInstance call; the private constructor makes getInstance the only
     * way to obtain an instance.
     */
    private static YoTestAutomation yoTestAutomation=null;

    private YoTestAutomation(){}

    public static YoTestAutomation getInstance() {
        if(yoTestAutomation == null) {
            yoTestAutomation = new YoTestAutomation();
        }
        return yoTestAutomation;
    }

/**
 * Each check is a separate if, so when several indicators match item ignoring case, the last one
 * wins. If none matches, msg keeps its previous value, which is null before any match. The raw
 * item is printed, not msg. A null item throws NullPointerException on the first comparison.
 */
public static void getMessage(String item){
        if(item.equalsIgnoreCase(YoCommon.message_indicator)){
            msg ="This is Yo Message.Thank You";
        }
        if(item.equalsIgnoreCase(YoCommon.audio_indicator)){
            msg ="This is Yo Audio. Thank You";
        }
        if(item.equalsIgnoreCase(YoCommon.img_indicator)){
            msg ="This is Yo Image. Thank You";
        }
        if(item.equalsIgnoreCase(YoCommon.video_indicator)){
            msg ="This is Yo Video. Thank You";
        }
        if(item.equalsIgnoreCase(YoCommon.file_type_indicator)){
            msg ="This is Yo File. Thank You";
        }

        if(item.equalsIgnoreCase(YoCommon.music_indicator)){
            msg ="This is Yo Music. Thank You";
        }
    String result = item;
    System.out.print("Message ="+result);
}

public static void getTypingStatus(String deviceStatus){
    stat = deviceStatus;
}

    /**
     * The comparison ignores case, so a differently cased name still matches, and store keeps the
     * caller's casing. A null device throws NullPointerException.
     */
    public static void sendMessage(String device){
        if(device.equalsIgnoreCase(deviceName))
        {   store = device;
        }
    }

    public static void delivaryStatus(String deliva){
        System.out.print("Robin MessageBase.. ="+deliva);
    }

    /**
     * Only the exact lowercase "offline" is kept. Any other value, including "Offline" or null, is
     * replaced by "Online". For example, "OFFLINE" stores "Online" in both internetIn and
     * OnlineOfflineResult.
     */
    public static void sendOnlineStatusMessage(String receivedResult){
        if("offline".equals(receivedResult)){
            internetIn = receivedResult;
        }
        else{
            receivedResult = "Online";
            internetIn = receivedResult;
        }
        OnlineOfflineResult = receivedResult;
        System.out.print("Mira="+internetIn);
    }

    public static void mediaTabsearchphotosName(String photo){
        System.out.print("User name.... ="+photo);
    }

    public static void mediaTabsearchphotosTime(String time){
        System.out.print("User photo send time.... ="+time);
    }

    public static void TimelineMessageCount(int messageCount){
        System.out.print("Timeline User count.... ="+messageCount);
    }

    public static void TimelineMessageType(String messageType){
        System.out.print("Timeline Message Type.... ="+messageType);
    }

    public static void TimelineMessageName(String timeline){
        System.out.print("Timeline Messager Name.... ="+timeline);
    }

    public static void YoConversionCurrentTotalMessageCount(int conversionTotalCount){
        System.out.print("Total Message Count.... ="+conversionTotalCount);
    }

    public static void YoConversionCurrentIndividualMessageCount(int conversionIndividualCount){
        System.out.print("Individual Message Count.... ="+conversionIndividualCount);

    }

    public static void YoConversionCurrentAudioCount(int AudioCount){
        System.out.print("Audio Message Count.... ="+AudioCount);
    }

    public static void YoConversionCurrentVideoMessageCount(int VideoMessageCount){
        System.out.print("Video Message Count.... ="+VideoMessageCount);
    }

    public static void YoConversionCurrentImageMessageCount(int ImageMessageCount){
        System.out.print("Image Message Count.... ="+ImageMessageCount);
    }

    public static void YoConversionCurrentFileMessageCount(int FileMessageCount){
        System.out.print("File Message Count.... ="+FileMessageCount);
    }

    public static void YoConversionCurrentMessagestatus(String MessageStatus){
        System.out.print("Message MessageBase.... ="+MessageStatus);

    }

    /**
     * Although written through this, both assignments target the static count fields and so change
     * class-wide state. A null list throws in its loop after the counts have already been stored.
     */
    public void knownUnknownFriend(int countUnknownFriend,int countKnownFriend,ArrayList<String> UnknownFriendNameList,ArrayList<String> knownFriendNameList){
        this.countUnknownFriend = countUnknownFriend;
        this.countKnownFriend = countKnownFriend;


        System.out.println("Unknown Count ="+this.countUnknownFriend);
        System.out.println("known Count ="+this.countKnownFriend);

        for(String names1:UnknownFriendNameList){
            UnknownfriendnameList.add(names1);
            System.out.println("Friends unknown Name1 = "+names1);
        }

        for(String names2:knownFriendNameList){
            KnownfriendnameList.add(names2);
            System.out.println("Friends known Name2 = "+names2);
        }
    }

}
