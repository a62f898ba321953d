package com.landanex.headline.bean;

public class MeLevelView {
}
