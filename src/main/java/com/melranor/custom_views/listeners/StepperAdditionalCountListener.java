/*
 * Reacts to a stepper that changes how many of one additional, at group index and item position,
 * are chosen for a product. A new value is rejected, and the stepper reset to the stored amount,
 * when it exceeds the additional's own max or when it would raise a group that has already reached
 * its overall max. An accepted value is written into the product, the comma suffix of the
 * product's id is dropped once every additional is back to zero, and the product is saved through
 * CatalogRepository.
 */
package com.melranor.custom_views.listeners;

import com.melranor.ReferenceApplication;
import com.melranor.custom_views.AdditionalsStepper;
import com.melranor.screens.catalog.components.CatalogRepository;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.product.additionals.Additional;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class StepperAdditionalCountListener implements AdditionalsStepper.OnValueChangeListener {
    @Inject
    CatalogRepository catalogRepository;

    private final BaseProduct baseProduct;
    private int index = -1;
    private int position = -1;
    private int prevNumber = -1;

    public StepperAdditionalCountListener(BaseProduct baseProduct, int index, int position) {
        this.baseProduct = baseProduct;
        this.index = index;
        this.position = position;
        init();
    }

    @Override
    public void onValueChange(int newNumber,
                              @NotNull AdditionalsStepper stepper) {
        int oldNumber = baseProduct.additionalsGroupsList.get(index).getGroup().getAdditionals().get(position).getAmount();
        // Compared with the stored amount, so a decrease gives a non-negative sign and isPlus is true.
        int prevSign = oldNumber - newNumber;
        boolean isPlus = prevSign >= 0;
        // Per-item cap: with max 2, a step to 3 resets the stepper to the stored amount and saves
        // nothing.
        if (newNumber > baseProduct.additionalsGroupsList.get(index).getGroup().getAdditionals().get(position).getMax()) {
            stepper.setStepperParams(oldNumber);
            return;
        }
        // Plus stays enabled only below the cap, e.g. it is switched off at 2 when max is 2.
        stepper.togglePlusEnabled(newNumber < baseProduct.additionalsGroupsList.get(index).getGroup().getAdditionals().get(position).getMax());

        if (isGroupOverallMax(newNumber, isPlus)) {
            stepper.setStepperParams(oldNumber);
            return;
        }
        prevNumber = newNumber;
        baseProduct.modifyAdditionals(index, position, newNumber);
        // Only ids containing a comma are checked; the part before the first comma is kept, e.g.
        // "a,b" becomes "a".
        int k = baseProduct.id.indexOf(",");
        if (k != -1) {
            baseProduct.updateAdditionalsGroupList();
            // strip the additionals suffix from the id once no additional is selected
            boolean flag = true;
            for (int i = 0; i < baseProduct.additionalsGroupsList.size() && flag; i++) {
                for (int j = 0; j < baseProduct.additionalsGroupsList.get(i).getGroup().getAdditionals().size() && flag; j++) {
                    if (baseProduct.additionalsGroupsList.get(i).getGroup().getAdditionals().get(j).getAmount() > 0)
                        flag = false;
                }
            }
            if (flag) baseProduct.id = baseProduct.id.substring(0, k);
        }
        catalogRepository.changeBaseProductSwitchAdditionals(baseProduct);
    }

    /**
     * Sums the stored amounts of the group, before this change is applied, and blocks only
     * increases once the sum has reached the group max. Example: group max 3, amounts 1 and 2, a
     * step from 1 to 2 gives a sum of 3 >= 3 with isPlus false, so it returns true and the step is
     * undone; a step from 2 down to 1 makes isPlus true and is allowed.
     */
    private boolean isGroupOverallMax(int newNumber, boolean isPlus) {
        int counter = 0;
        for (Additional it : baseProduct.additionalsGroupsList.get(index).getGroup().getAdditionals())
            counter += it.getAmount();

        if (counter >= baseProduct.additionalsGroupsList.get(index).getGroup().getMax()) {
            return isPlus ? false : true;
        } else {
            return false;
        }
    }

    private boolean isGroupOverallMin() {
        int counter = 0;
        for (Additional it : baseProduct.additionalsGroupsList.get(index).getGroup().getAdditionals())
            counter += it.getAmount();

        if (counter < baseProduct.additionalsGroupsList.get(index).getGroup().getMin()) {
            return true;
        } else {
            return false;
        }
    }

    private void init() {
        ReferenceApplication.getInstance().getInjector().inject(this);
    }

}
