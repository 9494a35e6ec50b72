/*
 * Pairs a section with an image resource id. getSectionEntity returns a new two-element list, each
 * element holding one R.mipmap drawable.
 */
package com.dalmera.project.model.bean.home;

import com.dalmera.project.R;

import java.util.ArrayList;
import java.util.List;

public class SectionEntity {

    int iconRes;

    public SectionEntity() {
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Ignores the receiver's own iconRes, so any instance gives the same list, including one from
     * the no-arg constructor whose iconRes is 0.
     */
    public List<SectionEntity> getSectionEntity() {
        List<SectionEntity> sectionEntities = new ArrayList<>();
        SectionEntity librarySectionEntity = new SectionEntity(R.mipmap.product_librarysectionentity);
        SectionEntity examineSectionEntity = new SectionEntity(R.mipmap.product_examinesectionentity);
        sectionEntities.add(librarySectionEntity);
        sectionEntities.add(examineSectionEntity);
        return sectionEntities;
    }


    public SectionEntity(int iconRes) {
        this.iconRes = iconRes;
    }
}
