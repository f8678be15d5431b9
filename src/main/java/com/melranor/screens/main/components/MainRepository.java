/*
 * Fetches one BaseProduct by string id through ProductDao.
 */
package com.melranor.screens.main.components;

import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.product.components.ProductDao;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MainRepository {

    private final ProductDao dao;

    @Inject
    public MainRepository(ProductDao dao) {
        this.dao = dao;
    }

    /**
     * Passes the id straight to getItemByIdSimple and returns its result unchanged, with no checks
     * or caching.
     */
    public BaseProduct getProductById(String id) {
        return dao.getItemByIdSimple(id);
    }

}
