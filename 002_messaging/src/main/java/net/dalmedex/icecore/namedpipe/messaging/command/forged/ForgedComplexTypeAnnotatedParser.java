package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedComplexElement;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedComplexType;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandInvalidComplexTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandUnknownTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.ComplexType;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.ComplexTypeField;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignaturePart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parse annotations for forged complex types and register all available complex types. Complex type analysis is done recursively along with
 * tracking of complex types defined by parsing.
 *
 */
public class ForgedComplexTypeAnnotatedParser extends AbstractForgedAnnotationParser<ForgedComplexTypeRegistry,
		ForgedComplexTypeAnnotatedScanner,
		ComplexType,
		ForgedCommandInvalidComplexTypeException> {

	private static final Logger LOG = LoggerFactory.getLogger(ForgedComplexTypeAnnotatedParser.class);
	
	@Override
	protected void parse(Class<?> clazz, ForgedComplexTypeRegistry registry) {
		try {
			// Perform complex type scanning on the class
			getComplexMethodSignaturePart(clazz, registry);
			
		} catch(ForgedCommandInvalidComplexTypeException e) {
			LOG.error("Error parsing forged complex type: " + clazz, e);
			// Stored by class name so that any later lookup of this class rethrows this same
			// exception.
			registry.registerInvalid(clazz.getName(), e);
			
		} catch(ForgedCommandUnknownTypeException e) {
			LOG.error("Error parsing forged complex type: " + clazz, e);
			// Wrapped so the registry only ever holds invalid-complex-type exceptions, even when
			// the cause was an unknown field type.
			registry.registerInvalid(clazz.getName(), new ForgedCommandInvalidComplexTypeException(e));
		}
	}

	@Override
	protected ForgedComplexTypeRegistry createRegistry() {
		return new ForgedComplexTypeRegistry();
	}

	
	
	/**
	 * Scan for the complex type forged command and create its method signature
	 * part instance along with its details.
	 * 
	 * @param complexClazz
	 * 		Class to scan
	 * 
	 * @param complexTypeRegistry
	 * 		Complex type registry
	 * 
	 * @return Complex method signature part
	 * 
	 * @throws ForgedCommandInvalidComplexTypeException
	 * 		Thrown when attempting to lookup an invalid complex type
	 * 
	 * @throws ForgedCommandUnknownTypeException
	 * 		Thrown when a parameter is unknown
	 */
	@Override
	protected ComplexType getComplexMethodSignaturePart(Class<?> complexClazz,
			ForgedComplexTypeRegistry complexTypeRegistry) throws ForgedCommandInvalidComplexTypeException, ForgedCommandUnknownTypeException {
		ComplexType complexType = null;
		
		// Check if this class is registered
		if(complexTypeRegistry.contains(complexClazz)) {
			// An already parsed type is returned as registered and is not scanned again.
			complexType = complexTypeRegistry.get(complexClazz);
			
		} else if(complexTypeRegistry.containsInvalid(complexClazz.getName())) {
			// Rethrows the stored exception, so a type that failed once fails the same way for
			// every type that refers to it.
			throw complexTypeRegistry.getInvalid(complexClazz.getName());
			
		} else {
			// If the class isn't annotated as a complex type, it doesn't need to
			// be handled here but the special case should be.
			if(!complexClazz.isAnnotationPresent(ForgedComplexType.class)) {
				// Unannotated classes are never registered here.
				return handleUnknownComplexType(complexClazz);
			}

			List<ComplexTypeField> complexFields = new ArrayList<>();
			// Shared across the class and all its superclasses, so a subclass field reusing a
			// parent field's name is rejected.
			Set<String> usedNames = new HashSet<>();
			
			// Get all declared fields in this class and its parents
			for(Field field : getDeclaredFieldsRecursive(complexClazz)) {
				
				// Ignore any field that isn't annotated
				ForgedComplexElement forgedComplexElement = field.getAnnotation(ForgedComplexElement.class);
				if(forgedComplexElement != null) {
					// Get the field information to complete the complex type
					Class<?> fieldClass = field.getType();
					Class<?> genericClass = getGenericClass(field.getGenericType(), fieldClass, null);
								
					// Check the forged complex element name or default it
					String name = getComplexTypeFieldName(complexClazz, field, forgedComplexElement, usedNames);
					
					// Get the field method signature part
					MethodSignaturePart fieldPart = getMethodSignaturePart(fieldClass, genericClass, name, complexTypeRegistry);
					complexFields.add(new ComplexTypeField(field, fieldPart));
				}
			}
			
			// Ensure at least one field was handled
			if(complexFields.size() <= 0) {
				// Rejects a type with no annotated fields in its whole hierarchy. When reached
				// from parse, the type is then recorded as invalid.
				throw new ForgedCommandInvalidComplexTypeException("Forged complex type " + complexClazz + " has no fields annotated with @ForgedComplexElement");
			}
			
			// Register the complex type
			complexType = new ComplexType(complexClazz, complexFields.toArray(new ComplexTypeField[complexFields.size()]));
			// Registered only after every field resolved, so a failure on any field leaves nothing
			// valid registered for this class.
			complexTypeRegistry.register(complexType);
		}
		
		return complexType;
	}
	
	/**
	 * Get all fields declared by the clazz and its parents recursively.
	 * 
	 * @param clazz
	 * 		Clazz to get declared fields for
	 * 
	 * @return All declared fields
	 */
	private Set<Field> getDeclaredFieldsRecursive(Class<?> clazz) {
		// Because this is a HashSet, fields come back in no set order. The order of the fields and
		// which of two clashing fields is reported can vary.
		Set<Field> fields = new HashSet<>();
		
		for(Field field : clazz.getDeclaredFields()) {
			fields.add(field);
		}
		// Walks up until getSuperclass returns null, as it does for Object, so inherited fields at
		// every level are included.
		if(clazz.getSuperclass() != null) {
			fields.addAll(getDeclaredFieldsRecursive(clazz.getSuperclass()));
		}
		return fields;
	}
	
	/**
	 * Get the field name for a complex type field. It resolves from the
	 * annotation or the default field name itself.
	 * 
	 * @param complexType
	 * 		Class for the complex type
	 * 
	 * @param field
	 * 		Field reference. Used to get the name by default
	 * 
	 * @param forgedComplexElement
	 * 		Annotation used to define the forged complex field
	 * 
	 * @param usedNames
	 * 		Names that have been used. Ensures this name is unique
	 * 
	 * @return The name to use for a field within a complex type. Throws an
	 * error when the name is not valid or not unique within the complex type
	 * 
	 * @throws ForgedCommandInvalidComplexTypeException
	 * 		Thrown when the complex type field has an invalid or non-unique name
	 */
	private String getComplexTypeFieldName(Class<?> complexType, Field field,
			ForgedComplexElement forgedComplexElement, Set<String> usedNames) throws ForgedCommandInvalidComplexTypeException {
		// Get the actual name to use or throw an error
		String name = !ForgedComplexElement.UNASSIGNED_NAME.equals(forgedComplexElement.name()) ? forgedComplexElement.name() : field.getName();
		// "[unassigned]" means the annotation gave no name, so the Java field name is used. A Java
		// field name is never empty, so only an explicit empty annotation name fails here.
		if(name == null || name.length() <= 0) {
			throw new ForgedCommandInvalidComplexTypeException(
					"Forged complex type " + complexType + " field " + field.getName()
					+ " must specify a name using @ForgedComplexElement that is at least 1 character long");
		}
		
		// Ensure its unique before returning it
		if(usedNames.contains(name)) {
			throw new ForgedCommandInvalidComplexTypeException("Forged complex type " + complexType + " field " + field.getName()
					+ " must specify a name using @ForgedComplexElement that is unique within the complex type");
		}
		// Recorded only after both checks pass.
		usedNames.add(name);
		return name;
	}


}
