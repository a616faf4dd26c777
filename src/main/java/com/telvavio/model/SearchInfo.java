/*
 * Adds nothing but its own serialVersionUID to the inherited POI fields.
 */
package com.telvavio.model;

import com.telvavio.android.entity.ProductListInfoEntity;

/**
 * 搜索结果中的一条poi，由 JSONUtil.toBean（Gson）生成。字段和 getter 都在 ProductListInfoEntity.Pois 中。
 */
public class SearchInfo extends ProductListInfoEntity.Pois {

	private static final long serialVersionUID = 5126637913307415498L;
}
