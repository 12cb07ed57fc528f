/*
 * Persists client settings in the private "share" SharedPreferences file and mirrors them into
 * CurrentStatus or this class's static fields, so most getters both read the stored value and
 * overwrite the in-memory copy. setContext must run before any other method, because every method
 * except getLastPosition uses the stored context without a null check. Each save uses commit, so
 * the value is written when the method returns. Some setters also act on the running session: GPS
 * interval changes call ReceiveRealize.resetGPS_Update, and a voice transport change calls
 * SendRealize.sendVoiceType and starts or stops the UDP socket.
 */
package com.belterix.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belterix.audio.AudioType;
import com.belterix.common.MyHttp;
import com.belterix.map.BaiduPoi;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.udp.UDPSocket;

public class PrefsSetting {
    /**
     * Set by setContext; every preference read and write goes through it.
     */
    static Context context;
    public static final String SERVICE_SETTING_PWD = "YOUR_SERVICE_SETTING_PWD";

    public final static String defaultClient_ID = "8603110000";

    /**
     * Stays null until getAllPrefs loads it, and savePrefs calls toString on it, so getAllPrefs
     * has to run before savePrefs.
     */
    private static AudioType audioType;
    /**
     * Labels for the GPS interval picker, matched by index with gpsIntervalMillis: entry i names
     * the interval gpsIntervalMillis[i].
     */
    public static final String[] gpsIntervalNames = {"5秒", "15秒", "1分钟", "3分钟", "5分钟"};

    /**
     * Voice transport labels, indexed by CurrentStatus.voiceUdp_Tcp (0 TCP, 1 UDP).
     */
    public static final String[] voice_proc = {
            "TCP",
            "UDP"};

    public static final int[] gpsIntervalMillis = {5000, 15000, 60000,
            180000, 300000};
    /**
     * conType starts at 1, but getAllPrefs replaces it with the stored value, or 0 when none is
     * stored.
     */
    private static int conType = 1;
    private static int play_volume = 100;
    private static int gps_upload = 60;

    public static int VOICE_TIMEOUT = 10000;

    public static boolean isAutoLogin = true;
    public static boolean isAutoGPS = true;
    public static boolean isLocked = true;
    public static boolean isAutoReConn = true;

    public static void setContext(Context mcontext) {
        context = mcontext;
    }

    public static void saveLastGrp(String grpid, String grpidname) {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("lastGrpID", grpid);
        editor.putString("lastGrpName", grpidname);
        editor.commit();
    }

    /**
     * Loads the last group into CurrentStatus; with nothing saved, both fields become empty
     * strings rather than staying null.
     */
    public static void getLastGrp() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        CurrentStatus.Last_GRP_ID = share.getString("lastGrpID", "");
        CurrentStatus.Last_GRP_NAME = share.getString("lastGrpName", "");
    }

    /**
     * Sets the interval in memory, resets the GPS timer, then stores the interval under
     * "gps_upload". saveGps does the same under the separate "gps" key, and each key is read back
     * only by its own getter.
     */
    public static void saveGps_Upload(int interval) {
        CurrentStatus.gps_update = interval;
        ReceiveRealize.resetGPS_Update();
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("gps_upload", interval);
        editor.commit();
    }

    public static void saveGps(int interval) {
        CurrentStatus.gps_update = interval;
        ReceiveRealize.resetGPS_Update();
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("gps", interval);
        editor.commit();
    }

    /**
     * Falls back to the current in-memory interval when "gps" was never stored, then writes the
     * result back to CurrentStatus.gps_update.
     */
    public static int getGps() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        gps_upload = share.getInt("gps", CurrentStatus.gps_update);
        CurrentStatus.gps_update = gps_upload;
        return gps_upload;
    }

    /**
     * Does nothing when the requested transport equals the current one. Otherwise the new value
     * goes into CurrentStatus before sendVoiceType and the UDP start or stop run; 1 starts the UDP
     * socket and any other value stops it. The GPS timer reset and the stored "voiceProc" value
     * happen only on a real change.
     */
    public static void saveVoice_Proc(int voiceProc) {
        UDPSocket udpSocket = UDPSocket.getInstance();
        if (CurrentStatus.voiceUdp_Tcp != voiceProc) {
            CurrentStatus.voiceUdp_Tcp = voiceProc;
            SendRealize.sendVoiceType();

            if (CurrentStatus.voiceUdp_Tcp == 1) {
                udpSocket.startUdp();
            } else {
                udpSocket.stopUdp();
            }

            ReceiveRealize.resetGPS_Update();

            SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
            Editor editor = share.edit();
            editor.putInt("voiceProc", voiceProc);
            editor.commit();
        }
    }


    /**
     * Same fallback and write-back as getGps, but for the "gps_upload" key.
     */
    public static int getGps_Upload() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        gps_upload = share.getInt("gps_upload", CurrentStatus.gps_update);
        CurrentStatus.gps_update = gps_upload;
        return gps_upload;
    }

    /**
     * Maps an interval in milliseconds to its picker index; any value not in gpsIntervalMillis
     * falls back to index 2. Example: 15000 gives 1, and 20000 gives 2 (the 60000 entry).
     */
    public static int getGps_index(int interval) {
        for (int i = 0; i < gpsIntervalMillis.length; i++) {
            if (interval == gpsIntervalMillis[i]) {
                return i;

            }
        }
        return 2;
    }

    /**
     * Same lookup, returning the label instead; an unlisted interval such as 20000 yields
     * gpsIntervalNames[2], the label paired with 60000.
     */
    public static String getGps_Str_Interval(int interval) {
        for (int i = 0; i < gpsIntervalMillis.length; i++) {
            if (interval == gpsIntervalMillis[i]) {
                return gpsIntervalNames[i];
            }
        }
        return gpsIntervalNames[2];
    }

    /**
     * Updates the field and the stored flag together; getAutoLogin and getAllPrefs default this
     * flag to true when nothing is stored.
     */
    public static void setAutoLogin(boolean isOn) {
        isAutoLogin = isOn;
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        share.edit().putBoolean("isAutoLogin", isOn).commit();
    }

    public static boolean getAutoLogin() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        isAutoLogin = share.getBoolean("isAutoLogin", true);
        return isAutoLogin;
    }

    public static boolean getAutoReConn() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        isAutoReConn = share.getBoolean("isAutoReConn", true);
        return isAutoReConn;
    }

    public static void setAutoReConn(boolean isOn) {
        isAutoReConn = isOn;
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putBoolean("isAutoReConn", isOn);
        editor.commit();

    }

    /**
     * Like the other boolean getters, this refreshes the static field from storage, so isLocked
     * read directly holds its initial true until a getter or setter has run.
     */
    public static boolean getLocked() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        isLocked = share.getBoolean("isLocked", true);
        return isLocked;
    }

    public static void setLocked(boolean isOn) {
        isLocked = isOn;
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putBoolean("isLocked", isOn);
        editor.commit();

    }

    public static boolean getAutoGPS() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        isAutoGPS = share.getBoolean("isAutoGPS", true);
        return isAutoGPS;
    }

    public static void setAutoGPS(boolean isOn) {
        isAutoGPS = isOn;
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putBoolean("isAutoGPS", isOn);
        editor.commit();
    }

    /**
     * Stores an arbitrary string under the key "value"; getTxt returns an empty string when none
     * was saved.
     */
    public static void setTxt(String value) {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("value", value);
        editor.commit();
    }

    public static String getTxt() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        return share.getString("value", "");
    }

    /**
     * The volume lives in CurrentStatus.cur_volume and is stored under "play_volume".
     */
    public static void savePlayVolume(int volume) {
        CurrentStatus.cur_volume = volume;
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("play_volume", volume);
        editor.commit();
    }

    /**
     * With nothing stored, the current in-memory volume is kept (5 at start).
     */
    public static int getPlayVolume() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        CurrentStatus.cur_volume = share.getInt("play_volume", CurrentStatus.cur_volume);
        return CurrentStatus.cur_volume;

    }

    /**
     * Updates the four connection fields in CurrentStatus first and then stores exactly those
     * values, so memory and storage match after the call.
     */
    public static void saveServer(String serip, int port, int udpPort, String Client_ID) {
        CurrentStatus.serverIP = serip;
        CurrentStatus.serverPort = port;
        CurrentStatus.serverUdpPort = udpPort;
        CurrentStatus.client_id = Client_ID;

        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString("ServerIP", CurrentStatus.serverIP);
        editor.putInt("ServerPort", CurrentStatus.serverPort);
        editor.putInt("ServerUdpPort", CurrentStatus.serverUdpPort);
        editor.putString("Client_ID", CurrentStatus.client_id);
        editor.commit();
    }

    /**
     * Loads the connection settings, falling back to MyHttp's address and ports and to
     * defaultClient_ID; getAllPrefs reads the same four keys with the same defaults.
     */
    public static void getServer() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        CurrentStatus.serverIP = share.getString("ServerIP", MyHttp.CONNECT_IP);
        CurrentStatus.serverPort = share.getInt("ServerPort", MyHttp.TSC_TCP_PORT);
        CurrentStatus.serverUdpPort = share.getInt("ServerUdpPort", MyHttp.TSC_UDP_PORT);
        CurrentStatus.client_id = share.getString("Client_ID", defaultClient_ID);
    }


    public static void resetDefaultPrefs() {


    }

    /**
     * Writes conType and the audio type's string form and stores isFirstRun as true, which
     * getAllPrefs later reads into CurrentStatus.isFirstRun (default false).
     */
    public static void savePrefs() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt("conType", conType);
        editor.putString("audioType", audioType.toString());
        editor.putBoolean("isFirstRun", true);
        editor.commit();
    }

    /**
     * Sets the account and password in CurrentStatus and stores both; getSavedAccount reads them
     * back with empty-string defaults.
     */
    public static void saveAccount(String acc, String pwd) {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        CurrentStatus.web_account = acc;
        CurrentStatus.ms_password = pwd;
        editor.putString("account", acc);
        editor.putString("password", pwd);

        editor.commit();
    }

    /**
     * Coordinates are stored as longs scaled by one million and rounded, which keeps six decimal
     * places: 31.2345678 is stored as 31234568 and read back as 31.234568.
     */
    public static void saveLastPosition(double lat, double lon) {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putLong("lat", Math.round(lat * 1e6));
        editor.putLong("lon", Math.round(lon * 1e6));
        editor.commit();
    }

    /**
     * Returns null when setContext has not run. The stored values, or fixed defaults when nothing
     * was saved, are divided by one million into lat_baidu and lon_baidu only; lat and lon of the
     * result are not assigned here.
     */
    public static BaiduPoi getLastPosition() {
        if (context == null) {
            return null;
        }
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        long lat = share.getLong("lat", 39922350L);
        long lon = share.getLong("lon", 116380338L);
        BaiduPoi pt = new BaiduPoi();
        pt.ms_id = CurrentStatus.ms_id;
        pt.lat_baidu = lat / 1e6;
        pt.lon_baidu = lon / 1e6;
        return pt;
    }

    public static void getSavedAccount() {
        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);

        CurrentStatus.web_account = share.getString("account", "");
        CurrentStatus.ms_password = share.getString("password", "");

    }


    /**
     * Bulk load: refreshes conType, audioType and the three auto flags here, and the first-run
     * flag, voice transport and server settings in CurrentStatus. It does not load the GPS
     * interval, volume, lock flag, account or last group; each of those has its own getter.
     */
    public static void getAllPrefs() {

        SharedPreferences share = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        conType = share.getInt("conType", 0);
        audioType = AudioType.getAudioType(share.getString("audioType", ""));
        isAutoLogin = share.getBoolean("isAutoLogin", true);
        isAutoGPS = share.getBoolean("isAutoGPS", true);
        isAutoReConn = share.getBoolean("isAutoReConn", true);
        CurrentStatus.isFirstRun = share.getBoolean("isFirstRun", false);
        CurrentStatus.voiceUdp_Tcp = share.getInt("voiceProc", 0);
        CurrentStatus.serverIP = share.getString("ServerIP", MyHttp.CONNECT_IP);
        CurrentStatus.serverPort = share.getInt("ServerPort", MyHttp.TSC_TCP_PORT);
        CurrentStatus.serverUdpPort = share.getInt("ServerUdpPort", MyHttp.TSC_UDP_PORT);
        CurrentStatus.client_id = share.getString("Client_ID", defaultClient_ID);

    }


}
