/*
 * Holds the client's process-wide state in public static fields: server address and socket, login
 * and GPS flags, account details, the SMS list, and an in-memory list of groups whose members
 * carry online status, listen flags and positions. Callers fill the group list through addGroup.
 * The state, position and address setters then change member objects in place, and the name
 * lookups read from the same list. Every group helper scans the groups and each group's members
 * one by one, matching ids with equals, so a terminal listed in several groups is handled in each
 * of those groups.
 */
package com.belterix.setting;

import android.util.Log;

import com.belterix.map.BaiduPoi;
import com.belterix.struct.Driver_Info;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.MSStruct;
import com.belterix.struct.Sms;
import com.belterix.struct.UserState;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class CurrentStatus {
    public static String serverIP;
    public static int serverPort;
    public static int serverUdpPort;
    public static Socket sc;
    public static String client_id;

    public static String driverPhone = "13000000000";

    public static Driver_Info driver_Info = null;
    public static boolean isLoginOver = true;
    public static boolean isDownload = false;
    public static boolean isRelolgining = false;
    public static int cur_volume = 5;
    /**
     * Minimum gap between accepted GPS uploads, compared by checkGpsUpdate against elapsed
     * milliseconds; PrefsSetting overwrites it from the stored "gps" or "gps_upload" value.
     */
    public static int gps_update = 300;
    public static UserState userState;
    public static String web_account;
    public static String ms_password = "";
    public static String ms_name;
    public static String ms_id;
    public static long total_mi;
    public static long total_;
    public static List<Sms> smsList = new ArrayList<Sms>();

    public static int sms_num_new = 0;

    public static String Last_GRP_ID = null;
    public static String Last_GRP_NAME = null;

    public static String Last_GRP_INFO = null;
    public static boolean isSptt = false;
    public static boolean isActive = false;
    public static boolean isGpsOk = false;
    public static long lastGps_Up_Time = 0;
    public static boolean isQuit = false;
    public static long lastQueryGroup = 0;
    public static long lastUDPHBTime = 0;
    /**
     * Voice transport selector: 0 means TCP and 1 means UDP, matching the index into
     * PrefsSetting.voice_proc; PrefsSetting.saveVoice_Proc starts or stops the UDP socket when
     * this changes.
     */
    public static int voiceUdp_Tcp = 0;
    /**
     * Ids and names of the terminals currently heard, kept free of duplicates by the helpers
     * below; each helper touches only its own list, so the two lists are not kept in step by this
     * code.
     */
    public static List<String> Last_MS_ID = new ArrayList<String>();
    public static List<String> Last_MS_NAME = new ArrayList<String>();
    public static boolean isFirstRun = false;
    public static int runState = 0;

    private static List<MSStruct> contacts = new ArrayList<MSStruct>();
    public static List<GroupStruck> groups = new ArrayList<GroupStruck>();

    public static long lastHB = 0;
    public static long lastVoice = 0;
    public static long lastLogin = 0;

    /**
     * Rate-limits GPS uploads. The first call, while the mark is 0, returns true, and so does any
     * call at least gps_update ms after the last accepted one; both restart the mark, and any
     * other call returns false without moving it. Example with gps_update 5000: accepted at t, a
     * call at t+3000 returns false, and a call at t+5000 returns true and moves the mark to
     * t+5000.
     */
    public static boolean checkGpsUpdate() {
        boolean ret = true;
        if (lastGps_Up_Time == 0) {
            lastGps_Up_Time = System.currentTimeMillis();
            ret = true;
        } else {
            long elapsed = System.currentTimeMillis() - lastGps_Up_Time;
            if (elapsed >= CurrentStatus.gps_update) {
                lastGps_Up_Time = System.currentTimeMillis();
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * 添加group，如果已经存在，则更新信息
     */
    public static boolean addGroup(GroupStruck group) {

        // Matching is by group_id. A known group keeps its own object and member list: only its
        // name, selection, online count, listen count, total and display flag are overwritten, and
        // the method returns false. An unknown group is appended, and the list's add result, true,
        // is returned.
        for (GroupStruck grp : groups) {
            if (grp.group_id.equals(group.group_id)) {
                grp.group_name = group.group_name;
                grp.isSeled = group.isSeled;
                grp.number_online = group.number_online;
                grp.is_listen = group.is_listen;
                grp.number_total = group.number_total;
                grp.member_ck_isShow = group.member_ck_isShow;
                return false;
            }
        }
        return groups.add(group);

    }

    /**
     * Appends msid only if no equal string is present, so repeated voice-start events for one
     * terminal leave a single entry.
     */
    public static void addVoiceMS_ID(String msid) {
        boolean isContained = false;
        for (String id : Last_MS_ID) {
            if (id.equals(msid)) {
                isContained = true;
                break;
            }
        }
        if (!isContained) {
            Last_MS_ID.add(msid);
            Log.e("addVoiceMS_ID", "Last_MS_ID.size:" + Last_MS_ID.size());
        }

    }

    /**
     * Removes the first equal id. The break right after the removal ends the for-each loop before
     * its iterator would step over the changed list. An absent id leaves the list unchanged.
     */
    public static void removeVoiceMS_ID(String msid) {

        for (String id : Last_MS_ID) {
            if (id.equals(msid)) {
                Last_MS_ID.remove(id);
                Log.e("addVoiceMS_ID", "Last_MS_ID.size:" + Last_MS_ID.size());
                break;
            }
        }


    }


    /**
     * Same duplicate-free append as addVoiceMS_ID, applied to the name list.
     */
    public static void addVoiceMS_NAME(String msname) {
        boolean isContained = false;
        for (String id : Last_MS_NAME) {
            if (id.equals(msname)) {
                isContained = true;
                break;
            }
        }
        if (!isContained) {
            Last_MS_NAME.add(msname);
        }

    }

    /**
     * Same single removal as removeVoiceMS_ID, applied to the name list.
     */
    public static void removeVoiceMS_NAME(String msname) {

        for (String id : Last_MS_NAME) {
            if (id.equals(msname)) {
                Last_MS_NAME.remove(id);
                break;
            }
        }


    }


    /**
     * Finds the group by grpid first, then searches only that group's members. Returns an empty
     * string when either the group or the member is missing. grpid must be non-null because equals
     * is called on it.
     */
    public static String getMs_Name(String grpid, String msid) {
        String msname = "";
        GroupStruck gp = null;
        for (GroupStruck grp : groups) {
            if (grpid.equals(grp.group_id)) {
                gp = grp;
                break;
            }
        }
        if (gp != null) {
            for (MSStruct ms : gp.members) {
                if (ms.ms_id.equals(msid)) {
                    msname = ms.ms_name;

                    break;
                }
            }
        } else {
            return "";
        }

        return msname;
    }

    /**
     * Applies a presence or listen change for p_msid in every group that lists it. state 1 acts
     * only on a member whose status is 1: the member is moved to the end and the group's online
     * count drops by one. state 0 acts on a member whose status is not 1: it is reinserted near
     * the front with status 1, and the online count rises. state 2 marks the member listened (+1
     * on is_listen) in group p_grpid and unlistened (-1) in the other groups. Any other value
     * changes nothing.
     */
    public static void setMS_State(String p_msid, byte state, String p_grpid) {
        if (groups.size() > 0) {
            for (GroupStruck grp : groups) {

                if (grp.members.size() > 0) {
                    int member_num = grp.members.size();
                    MSStruct ms = null;
                    boolean isContained = false;
                    // A removal shifts the later indices, which is why member_num is decremented
                    // and the loop breaks at once.
                    for (int i = 0; i < member_num; i++) {
                        ms = grp.members.get(i);
                        if (ms.ms_id.equals(p_msid)) {
                            if (state == 1 && ms.ms_online_status == 1) {
                                isContained = true;
                                ms.ms_online_status = 2;
                                grp.members.remove(i);
                                member_num = member_num - 1;
                            } else if (state == 0 && ms.ms_online_status != 1) {
                                isContained = true;
                                ms.ms_online_status = 2;
                                grp.members.remove(i);
                                member_num = member_num - 1;
                            } else if (state == 2) {
                                isContained = false;
                                if (grp.group_id.equals(p_grpid)) {
                                    ms.isListened = 1;
                                    grp.is_listen = grp.is_listen + 1;
                                } else {
                                    ms.isListened = -1;
                                    grp.is_listen = grp.is_listen - 1;
                                }
                            } else {
                                isContained = false;
                            }
                            break;
                        }
                    }

                    // 排序
                    if (ms != null && isContained) {

                        if (state == 1) {
                            Log.e("reveiveMSState", "终端离线");
                            ms.ms_online_status = 2;
                            grp.members.addLast(ms);
                            grp.number_online = grp.number_online - 1;
                        } else if (state == 0) {
                            Log.e("reveiveMSState", "终端登录");
                            ms.ms_online_status = 1;
                            grp.members.add(Math.min(1, grp.members.size()), ms);
                            grp.number_online = grp.number_online + 1;
                        }
                    }

                }
            }// for
        }


    }

    /**
     * Copies raw and Baidu coordinates, id and speed from poi into the existing position object of
     * the matching member in each group. The address is not touched, so a previously set one
     * stays.
     */
    public static void setMS_Position(BaiduPoi poi) {
        if (groups.size() > 0) {
            for (GroupStruck grp : groups) {

                if (grp.members.size() > 0) {

                    for (MSStruct ms : grp.members) {
                        if (ms.ms_id.equals(poi.ms_id)) {
                            ms.position.lat = poi.lat;
                            ms.position.lon = poi.lon;
                            ms.position.lat_baidu = poi.lat_baidu;
                            ms.position.lon_baidu = poi.lon_baidu;
                            ms.position.ms_id = poi.ms_id;
                            ms.position.speed = poi.speed;
                            break;
                        }
                    }


                }
            }// for
        }


    }

    /**
     * For each group's matching member, builds a fresh BaiduPoi holding only raw lat, lon and
     * speed and passes it to setPos. One new object is made per group, and its Baidu fields are
     * not assigned here.
     */
    public static void setMS_Position(String msid, double lat, double lon, float speed) {

        if (groups.size() > 0) {
            for (GroupStruck grp : groups) {

                if (grp.members.size() > 0) {
                    for (MSStruct ms : grp.members) {
                        if (ms.ms_id.equals(msid)) {
                            BaiduPoi pos = new BaiduPoi();
                            pos.lat = lat;
                            pos.lon = lon;
                            pos.speed = speed;
                            ms.setPos(pos);
                            break;
                        }
                    }

                }
            }// for
        }


    }

    /**
     * Returns the first group whose id equals grpid, or null when the list is empty or nothing
     * matches.
     */
    public static GroupStruck getGroup(String grpid) {
        if (groups.size() > 0) {
            GroupStruck grp = null;
            for (GroupStruck gp : groups) {
                if (gp.group_id.equals(grpid)) {
                    grp = gp;
                    break;
                }
            }
            return grp;
        }
        return null;
    }

    /**
     * Searches every group; the break leaves only the current group, so when the terminal appears
     * in several groups the last one scanned supplies the name. Returns an empty string if no
     * group lists it.
     */
    public static String getMs_Name(String msid) {
        String msname = "";
        if (groups.size() > 0) {
            for (GroupStruck grp : groups) {

                if (grp.members.size() > 0) {
                    for (MSStruct ms : grp.members) {
                        if (ms.ms_id.equals(msid)) {
                            msname = ms.ms_name;
                            break;
                        }
                    }


                }
            }// for
        } else {
            return "";
        }

        return msname;
    }

    /**
     * A null or empty id or address is ignored outright; otherwise the address is written into the
     * position object of the matching member in every group.
     */
    public static void setMs_Address(String msid, String addr) {
        if (msid == null || msid.equals("") || addr == null || addr.equals("")) {
            return;
        }
        if (groups.size() > 0) {
            for (GroupStruck grp : groups) {
                if (grp.members.size() > 0) {
                    for (MSStruct ms : grp.members) {
                        if (ms.ms_id.equals(msid)) {
                            ms.position.address = addr;
                            break;
                        }
                    }
                }
            }// for
        }
    }


}
