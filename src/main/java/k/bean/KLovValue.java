/*
 * Wraps a Teamcenter LovValue, or a bare value with a label, as a list entry. Its text form is the
 * display label, and equality compares only the real value.
 */
package k.bean;

import com.teamcenter.soa.client.model.LovValue;

public class KLovValue {
    protected LovValue lovValue;
    private Object realValue;
    private String disValue;
    
    public KLovValue(LovValue v){
        this.lovValue = v;
        // A null LovValue gives an entry whose real and display values are both empty strings.
        this.realValue = v == null? "":v.getValue();
        this.disValue = v == null? "":v.getDisplayValue();
    }
    
    public KLovValue(Object value, String disValue){
        this.realValue = value;
        this.disValue = disValue;
    }
    
    public Object getRealValue() {
        return realValue;
    }

    public String getDisplayValue() {
        return disValue;
    }
    
    @Override
    public String toString() {
        return disValue;
    }
    
    @Override
    public boolean equals(Object obj) {
        // With no real value, or an argument that is not a KLovValue, identity equality is used.
        if (realValue == null || obj == null || !(obj instanceof KLovValue)){
            return super.equals(obj);
        }
        KLovValue v = (KLovValue) obj;
        return realValue.equals(v.realValue);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: by the real value, else by identity.
        return realValue == null ? super.hashCode() : realValue.hashCode();
    }
}
