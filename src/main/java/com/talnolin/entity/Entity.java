package com.talnolin.entity;

/**
 * 实体基类，adapter 和列表以 Entity 统一持有各种实体。
 * 不实现 Serializable：需要放进 Intent 的子类自己声明 Serializable 或 Parcelable，
 * 两者同时实现会让 putExtra(String, x) 产生歧义。
 */
public class Entity {
}
