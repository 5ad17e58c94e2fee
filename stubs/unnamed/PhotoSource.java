// Stand-in for the photo source of the closed GPUImage renderer: only its callback is used here.
package unnamed;

public class PhotoSource {
    public interface Callback {
        void a();

        void b();
    }
}
