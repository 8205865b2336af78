/*
 * Gives Java Sound one mixer, built as a dynamic proxy, whose only lines are Clip proxies. Each
 * clip adds the name of every method called on it to the shared calls list and otherwise does
 * nothing, returning false, zero or null. SoundTest reads that list to see whether the game
 * started or closed a clip.
 */
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** A test stand-in for the sound card: one mixer whose clips record what the game asks of them. */
public class FakeSoundCard extends MixerProvider {
    /**
     * Shared by all clips; additions lock on the list because clips can be called from any thread.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * An anonymous subclass, because Mixer.Info's constructor is protected.
     */
    static final Mixer.Info INFO = new Mixer.Info("fake", "test", "a sound card that plays nothing", "1") {};

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class<?>[]{Mixer.class}, (proxy, method, args) -> switch (method.getName()) {
            case "getMixerInfo" -> INFO;
            // Only Clip lines are reported as supported, so this mixer can be chosen for clips and
            // nothing else.
            case "isLineSupported" -> ((Line.Info) args[0]).getLineClass() == Clip.class;
            // No arguments means the no-argument overload; the overload that takes a Line.Info
            // gets an empty array.
            case "getSourceLineInfo" -> args == null ? new Line.Info[]{new DataLine.Info(Clip.class, null)} : new Line.Info[0];
            // One name serves both the Line[] and the Line.Info[] methods, so the return type
            // decides which empty array to return.
            case "getTargetLineInfo", "getSourceLines", "getTargetLines" -> method.getReturnType() == Line[].class ? new Line[0] : new Line.Info[0];
            // -1 is AudioSystem.NOT_SPECIFIED, meaning no set limit.
            case "getMaxLines" -> -1;
            case "getLine" -> clip();
            // Identity hash and equality let the proxy sit in collections like an ordinary object.
            case "hashCode" -> System.identityHashCode(proxy);
            case "equals" -> proxy == args[0];
            default -> method.getReturnType() == boolean.class ? false : null;
        });
    }

    /**
     * Each call makes a new clip, and all of them log into the same list.
     */
    static Clip clip() {
        return (Clip) Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class<?>[]{Clip.class}, (proxy, method, args) -> {
            synchronized (calls) {
                calls.add(method.getName());
            }
            Class<?> type = method.getReturnType();
            // A proxy handler must return a boxed value for a primitive return type, or the call
            // throws, so boolean, int, long and float each get their own zero.
            if (type == boolean.class) {
                return false;
            }
            if (type == int.class) {
                return 0;
            }
            return type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : null;
        });
    }
}
