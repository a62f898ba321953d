package com.landanex.headline.bean.personalcenter;

/**
 * BbsTeamView VO
 *
 */
public class BbsTeamView {
}
