/*
 * Summarises product reviews: average score, praise rate and a count of reviews per star rating.
 * The fields start at 0.0, 0.0 and an empty map. The setters turn a null argument into those same
 * values, so the getters never return null.
 */
package com.landanex.shop.bean.goodsdetial;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ScoreAnalysisView implements Serializable{

    private static final long serialVersionUID = 1L;
    
    /**
     * 评分
     */
    private Double avgScore = 0D;
    
    /**
     * 好评率
     */
    private Double praise = 0D;
    
    /**
     * MOF评分数量分析，key为评价星星数，value为评价个数
     */
    private Map<Integer, Integer> star = new HashMap<Integer, Integer>();

    public Double getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(Double avgScore) {
        this.avgScore = avgScore == null ? 0D : avgScore;
    }

    public Map<Integer, Integer> getStar() {
        return star;
    }

    public void setStar(Map<Integer, Integer> star) {
        this.star = star == null ? new HashMap<Integer, Integer>() : star;
    }

    public Double getPraise() {
        return praise;
    }

    public void setPraise(Double praise) {
        // The int 0 and the Double meet in one conditional, so a null argument yields 0.0, and any
        // other value is unboxed to double and boxed again.
        this.praise = praise == null ? 0 : praise;
    }
    
}
