/*
 * Mutable role record that the game fills through setters and passes to submitExtendData. Apart
 * from type, every value is a string, even level and create_time.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

/**
 * 游戏上报的角色信息. type 取 AwCode.REPORT_TYPE_CRETE_ROLE / REPORT_TYPE_ENTER_SERVICE /
 * REPORT_TYPE_LEVEL_UPDATE; create_time 为角色创建时间(秒).
 */
public class UserExtraParams {
    private int type;
    private String server_id;
    private String server_name;
    private String player_id;
    private String player_name;
    private String level;
    private String create_time;

    public int getType() {
        return type;
    }

    /**
     * Takes one of the AwCode report constants; the bean itself accepts any int.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Seconds as text, so a time in milliseconds must be divided by 1000 first: 5000 ms gives "5".
     */
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
