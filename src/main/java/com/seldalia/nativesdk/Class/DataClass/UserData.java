/*
 * Holds a user's id, name, avatar and type, fixed at construction. Getters return the fields as
 * stored, so they may be null. emptyUser gives an instance whose four fields are all empty
 * strings.
 */
package com.seldalia.nativesdk.Class.DataClass;

public class UserData {

    private String avatar;
    private String id;

    private String type;

    private String name;

    public UserData(String id, String name, String avatar, String type) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.type = type;
    }

    public static UserData emptyUser(){
        return new UserData("","","","");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType() {
        return type;
    }



}
