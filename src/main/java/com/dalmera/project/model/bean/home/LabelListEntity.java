/*
 * Builds a fresh list of ten LabelListEntity objects each time getLabelListEntity is called.
 */
package com.dalmera.project.model.bean.home;

import java.util.ArrayList;
import java.util.List;

public class LabelListEntity {

    String title;

    public List<LabelListEntity> getLabelListEntity() {

        List<LabelListEntity> labelListEntities = new ArrayList<>();
        // Each title ends with the loop index, so the suffixes run 0 through 9; the fourth entry,
        // for example, ends in 3.
        for (int i = 0; i < 10; i++) {
            LabelListEntity listEntity = new LabelListEntity();
            listEntity.title = "天心区-小吃快餐" + i;
            labelListEntities.add(listEntity);
        }
        return labelListEntities;
    }


}
