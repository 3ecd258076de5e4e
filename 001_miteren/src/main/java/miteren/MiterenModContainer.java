package miteren;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import miteren.launch.Main;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.event.FMLModIdMappingEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * A mod container that is also its own mod object. Only one instance may exist, and it is kept in
 * the static instance field.
 */
public class MiterenModContainer extends DummyModContainer {
	
	/** Creates a new instance.
	  * A second instance throws an IllegalStateException.
	  */
	public MiterenModContainer() {
		super(PropertyUtil.createMetadata());
		
		// The guard runs after super(), so the metadata is built before a second instance is
		// rejected.
		if(instance != null) throw new IllegalStateException();
		instance = this;
		PropertyUtil.verifySignature(this);
	}
	
	@Override
	public Object getMod() {
		return this;
	}
	
	@Override
	public Set getRequirements() {
		return getMetadata().requiredMods;
	}
	
	@Override
	public List getDependencies() {
		return getMetadata().dependencies;
	}
	
	@Override
	public boolean matches(Object mod) {
		// Identity match, because getMod returns this container.
		return mod == this;
	}
	
	/** Returns the miteren jar location, or null if it can't be located.
	  */
	@Override
	public File getSource() {
		
		Path path = AsmUtil.locateJar(Main.class);
		if(path == null) return null;
		
		return path.toFile();
	}
	
	/** Returns the signing certificate.
	  * Returns null unless exactly one certificate is present.
	  */
	@Override
	public Certificate getSigningCertificate() {
		
		// A class defined without a code source has no certificate. getCertificates can return
		// null for unsigned code. With several certificates none is chosen, so the result is null.
		CodeSource source = getClass().getProtectionDomain().getCodeSource();
		if(source == null) return null;
		Certificate[] certs = source.getCertificates();
		if(certs == null || certs.length != 1) return null;
		
		return certs[0];
	}
	
	@Override
	public boolean registerBus(EventBus bus, LoadController controller) {
		
		// The bus's subscriber exception handler is replaced only when the field is found.
		// Otherwise the bus keeps its own handler.
		Field exceptionHandlerField = AsmUtil.findField(EventBus.class, "exceptionHandler", false);
		
		if(exceptionHandlerField != null)
			BytecodeUtil.setField(exceptionHandlerField, bus, new EventExceptionHandler());
			
		bus.register(this);
		return true;
	}
	
	@Subscribe
	public void onPreInit(FMLPreInitializationEvent event) {
		
		MiteRenCore.checkCoreLoaded();
		
		assert (FMLCommonHandler.instance().getSide() == Side.CLIENT) == AsmUtil.isClientSide();
		
		// The side classes are loaded by name, so this class holds no direct reference to the
		// other side's classes. Any failure aborts pre-init as a RuntimeException.
		try {
			if(AsmUtil.isClientSide()) {
				sideProxy = (PlayerAccessor) Class.forName("miteren.ClientPlayerAccessor").newInstance();
				Class.forName("miteren.EventHandler").newInstance();
			} else {
				sideProxy = (PlayerAccessor) Class.forName("miteren.ServerPlayerAccessor").newInstance();
				Class.forName("miteren.PropertyUtil").newInstance();
			}
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
		
		AsmUtil.logInfo(Logs.generalLog, "%s %s%s loaded.",
			"Miteren",
			"2.0.27",
			" (test build)"
		);
		
		// versionCheck is assigned before being passed on, so it is set for the whole version
		// check.
		PropertyUtil.startVersionCheck(versionCheck = new UpdateChecker());
	}
	
	@Subscribe
	public void onServerAboutToStart(FMLServerAboutToStartEvent event) {
		
		PropertyUtil.noop();
	}
	
	@Subscribe
	public void onServerStarting(FMLServerStartingEvent event) {
	}
	
	@Subscribe
	public void onIdMapping(FMLModIdMappingEvent event) {
		
		PropertyUtil.noop();
	}
	
	public static UpdateChecker versionCheck;
	
	public static PlayerAccessor sideProxy;
	
	private static MiterenModContainer instance;
	
	public static boolean enabled = false;
}
