package com.landanex.headline.bean.me;

public class FriendsExpandResult {
}
