package com.albelix.myfitapplib.model;

/**
 * The account's "share with friends" settings (GetAccountInfoApi holds one, not filled yet).
 */
public class ShareFriends {
}
