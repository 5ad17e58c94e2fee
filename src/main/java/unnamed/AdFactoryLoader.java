package unnamed;

import com.garreza.fotovariant.abstractor.IVariantFactory;

/**
 * Resolves the concrete ad variant factory by class name at runtime.
 */
public class AdFactoryLoader {

    /**
     * Same lookup as AdManager.loadFactory, so the class name must be kept identical in both
     * places. Returns a new instance per call, or null on any Exception.
     */
    public static IVariantFactory createFactory() {
        try {
            Class<?> factoryClass = Class.forName("jt");
            return (IVariantFactory) factoryClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
