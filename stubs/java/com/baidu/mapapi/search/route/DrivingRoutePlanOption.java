// Stand-in for the Baidu search SDK: a driving route query.
package com.baidu.mapapi.search.route;

/**
 * Setters store both ends and the policy; policy starts time-first.
 */
public class DrivingRoutePlanOption {
    public enum DrivingPolicy {
        ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_FEE_FIRST, ECAR_AVOID_JAM
    }

    PlanNode from, to;
    DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        this.policy = policy;
        return this;
    }
}
