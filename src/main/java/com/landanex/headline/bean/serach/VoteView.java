package com.landanex.headline.bean.serach;

public class VoteView {
}
