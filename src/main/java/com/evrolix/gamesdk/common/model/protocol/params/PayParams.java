/*
 * Mutable holder for payment request fields, kept as Strings in two independent groups: snake_case
 * fields whose accessors are marked deprecated, and a camelCase group with plain accessors. The
 * groups share no storage and nothing copies one into the other, so setting vip_level leaves
 * vipLevel null, and the reverse. Code reading this object sees only the group it asks for, so
 * callers must fill the group that reader uses. Every accessor is a bare read or write with no
 * checks or defaults.
 */
package com.evrolix.gamesdk.common.model.protocol.params;

public class PayParams {

    //top_game_id => 顶级游戏id, game_id => 游戏id, goods_id => 商品ID,goods_name
    // => 商品名称, level => 角色等级, vip_level => vip等级 ,amount => 金额 ,player_name => 角色名称,
    // server_id => 服务器ID, service_name => 游戏分区名称 ,uid =>用户id ,uname => 用户名称 ,reg_time => 注册时间, player_id => 角色id, callback => 支付回调 ,cpbill => cp订单号
    private String top_game_id;
    private String game_id;
    private String goods_id;
    private String goods_name;
    private String level;
    private String vip_level;
    /**
     * amount and productAmount are separate fields; a value set on one never appears on the other,
     * so a caller moving to the camelCase group must set productAmount itself.
     */
    private String amount;
    private String player_name;
    private String server_id;
    private String service_name;
    private String uid;
    private String uname;
    private String reg_time;
    private String player_id;
    private String callback;
    private String cpbill;



    /**
     * None of these camelCase fields is derived from or kept in sync with a snake_case field, even
     * where names are close, such as vipLevel and vip_level or serverId and server_id.
     */
    private String vipLevel;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * rolePower, gameCno and extraData have no snake_case counterpart, so they can only be passed
     * through this group.
     */
    private String rolePower;
    private String gameCno;
    private String productId;
    private String productName;
    private String productAmount;
    private String extraData;

    @Deprecated
    public String getTop_game_id() {
        return top_game_id;
    }

    @Deprecated
    public void setTop_game_id(String top_game_id) {
        this.top_game_id = top_game_id;
    }

    @Deprecated
    public String getGame_id() {
        return game_id;
    }

    @Deprecated
    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    @Deprecated
    public String getGoods_id() {
        return goods_id;
    }

    @Deprecated
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    @Deprecated
    public String getGoods_name() {
        return goods_name;
    }

    @Deprecated
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    @Deprecated
    public String getLevel() {
        return level;
    }

    @Deprecated
    public void setLevel(String level) {
        this.level = level;
    }

    @Deprecated
    public String getVip_level() {
        return vip_level;
    }

    @Deprecated
    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    @Deprecated
    public String getAmount() {
        return amount;
    }

    @Deprecated
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Deprecated
    public String getPlayer_name() {
        return player_name;
    }

    @Deprecated
    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    @Deprecated
    public String getServer_id() {
        return server_id;
    }

    @Deprecated
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    @Deprecated
    public String getService_name() {
        return service_name;
    }

    @Deprecated
    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    /**
     * uid is the one snake_case field whose accessors are not deprecated, and the camelCase group
     * has no field of its own in its place, so callers using either group still set it here.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Deprecated
    public String getUname() {
        return uname;
    }

    @Deprecated
    public void setUname(String uname) {
        this.uname = uname;
    }

    @Deprecated
    public String getReg_time() {
        return reg_time;
    }

    @Deprecated
    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    @Deprecated
    public String getPlayer_id() {
        return player_id;
    }

    @Deprecated
    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    @Deprecated
    public String getCallback() {
        return callback;
    }

    @Deprecated
    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Deprecated
    public String getCpbill() {
        return cpbill;
    }

    @Deprecated
    public void setCpbill(String cpbill) {
        this.cpbill = cpbill;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getGameCno() {
        return gameCno;
    }

    public void setGameCno(String gameCno) {
        this.gameCno = gameCno;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    /**
     * extraData is stored verbatim; the class neither parses nor limits it.
     */
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
