package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * A category; AppForumChannel lists it and InterestCategary extends it, naming only the type.
 */
public class Categary implements Serializable {
}
