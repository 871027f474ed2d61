package gha.gladiatorBot.module.prediction.attribute;

import gha.gladiatorBot.module.attribute.IAttributeSheet;

/**
 * Attribute sheet as seen through a prediction.
 */
public interface IAttributeSheetPrediction extends IAttributeSheet {
    
    /**
     * True once predicted damage has killed the owner of this sheet.
     */
    public boolean hasDied();

}
