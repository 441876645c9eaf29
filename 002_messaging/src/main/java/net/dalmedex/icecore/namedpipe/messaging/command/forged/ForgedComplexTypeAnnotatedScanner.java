package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.annotation.Annotation;
import java.util.Collection;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedComplexType;

/**
 * The forged complex type scanner will provide a collection of classes
 * annotated as forged command complex types in the given base packages.
 *
 */
public class ForgedComplexTypeAnnotatedScanner extends AbstractForgedAnnotatedScanner {
	

	/**
	 * Constructor
	 * 
	 * @param packages
	 * 		Base packages to search for forged command complex types
	 */
	public ForgedComplexTypeAnnotatedScanner(Collection<String> packages) {
		super(packages);
	}

	@Override
	protected Class<? extends Annotation> getForgedAnnotationClass() {
		// Only classes carrying @ForgedComplexType are collected. The parser still resolves
		// unannotated classes it reaches through fields.
		return ForgedComplexType.class;
	}

}
