package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

@Generated(from = "MsElementPrompt", generator = "Immutables")
public final class ImmutableMsElementPrompt implements MsElementPrompt {
  @Nullable private final String id;
  @Nullable private final String key;
  @Nullable private final String name;
  @Nullable private final String title;
  private final MsPromptType type;
  private final boolean required;
  @Nullable private final Integer min;
  @Nullable private final Integer max;
  @Nullable private final List<MsElement> answers;
  @Nullable private final List<MsElement> defaultAnswer;

  private ImmutableMsElementPrompt(Builder builder) {
    this.id = builder.id;
    this.key = builder.key;
    this.name = builder.name;
    this.title = builder.title;
    this.type = builder.type;
    this.min = builder.min;
    this.max = builder.max;
    this.answers = builder.answers == null ? null : List.copyOf(builder.answers);
    this.defaultAnswer = builder.defaultAnswer == null ? null : List.copyOf(builder.defaultAnswer);
    this.required = builder.requiredIsSet()
        ? builder.required
        : MsElementPrompt.super.isRequired();
  }

  private ImmutableMsElementPrompt(
      @Nullable String id,
      @Nullable String key,
      @Nullable String name,
      @Nullable String title,
      MsPromptType type,
      boolean required,
      @Nullable Integer min,
      @Nullable Integer max,
      @Nullable List<MsElement> answers,
      @Nullable List<MsElement> defaultAnswer) {
    this.id = id;
    this.key = key;
    this.name = name;
    this.title = title;
    this.type = type;
    this.required = required;
    this.min = min;
    this.max = max;
    this.answers = answers;
    this.defaultAnswer = defaultAnswer;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @JsonProperty("id")
  @Override
  public @Nullable String getId() {
    return id;
  }

  /**
   * @return The value of the {@code key} attribute
   */
  @JsonProperty("key")
  @Override
  public @Nullable String getKey() {
    return key;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @JsonProperty("name")
  @Override
  public @Nullable String getName() {
    return name;
  }

  /**
   * @return The value of the {@code title} attribute
   */
  @JsonProperty("title")
  @Override
  public @Nullable String getTitle() {
    return title;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @JsonProperty("type")
  @Override
  public MsPromptType getType() {
    return type;
  }

  /**
   * @return The value of the {@code required} attribute
   */
  @JsonProperty("required")
  @Override
  public boolean isRequired() {
    return required;
  }

  /**
   * @return The value of the {@code min} attribute
   */
  @JsonProperty("min")
  @Override
  public @Nullable Integer getMin() {
    return min;
  }

  /**
   * @return The value of the {@code max} attribute
   */
  @JsonProperty("max")
  @Override
  public @Nullable Integer getMax() {
    return max;
  }

  /**
   * @return The value of the {@code answers} attribute
   */
  @JsonProperty("answers")
  @Override
  public @Nullable List<MsElement> getAnswers() {
    return answers;
  }

  /**
   * @return The value of the {@code defaultAnswer} attribute
   */
  @JsonProperty("defaultAnswer")
  @Override
  public @Nullable List<MsElement> getDefaultAnswer() {
    return defaultAnswer;
  }

  /**
   * Copy the current immutable object by setting a <i>nullable</i> value for the {@link MsElementPrompt#getId() id} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsElementPrompt withId(@Nullable String value) {
    if (Objects.equals(this.id, value)) return this;
    return new ImmutableMsElementPrompt(value, this.key, this.name, this.title, this.type, this.required, this.min, this.max, this.answers, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object by setting a <i>nullable</i> value for the {@link MsElementPrompt#getKey() key} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for key (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsElementPrompt withKey(@Nullable String value) {
    if (Objects.equals(this.key, value)) return this;
    return new ImmutableMsElementPrompt(this.id, value, this.name, this.title, this.type, this.required, this.min, this.max, this.answers, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object by setting a <i>nullable</i> value for the {@link MsElementPrompt#getName() name} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsElementPrompt withName(@Nullable String value) {
    if (Objects.equals(this.name, value)) return this;
    return new ImmutableMsElementPrompt(this.id, this.key, value, this.title, this.type, this.required, this.min, this.max, this.answers, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object by setting a <i>nullable</i> value for the {@link MsElementPrompt#getTitle() title} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for title (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsElementPrompt withTitle(@Nullable String value) {
    if (Objects.equals(this.title, value)) return this;
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, value, this.type, this.required, this.min, this.max, this.answers, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsElementPrompt#getType() type} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for type
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsElementPrompt withType(MsPromptType value) {
    MsPromptType newValue = Objects.requireNonNull(value, "type");
    if (this.type == newValue) return this;
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, newValue, this.required, this.min, this.max, this.answers, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsElementPrompt#isRequired() required} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for required
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsElementPrompt withRequired(boolean value) {
    if (this.required == value) return this;
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, value, this.min, this.max, this.answers, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object by setting a <i>nullable</i> value for the {@link MsElementPrompt#getMin() min} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for min (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsElementPrompt withMin(@Nullable Integer value) {
    if (Objects.equals(this.min, value)) return this;
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, this.required, value, this.max, this.answers, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object by setting a <i>nullable</i> value for the {@link MsElementPrompt#getMax() max} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for max (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsElementPrompt withMax(@Nullable Integer value) {
    if (Objects.equals(this.max, value)) return this;
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, this.required, this.min, value, this.answers, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsElementPrompt#getAnswers() answers}.
   * If the value is absent the attribute has no value.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsElementPrompt withAnswers(@Nullable MsElement... elements) {
    if (elements == null) return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, this.required, this.min, this.max, null, this.defaultAnswer);
    @Nullable List<MsElement> newValue = List.of(elements);
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, this.required, this.min, this.max, newValue, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsElementPrompt#getAnswers() answers}.
   * A shallow reference equality check is used on unboxed optional value to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of answers elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsElementPrompt withAnswers(@Nullable Iterable<? extends MsElement> elements) {
    if (this.answers == elements) return this;
    @Nullable List<MsElement> newValue = elements == null ? null : (elements instanceof Collection ?List.copyOf((Collection<MsElement>) elements) : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.<MsElement>toUnmodifiableList()));
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, this.required, this.min, this.max, newValue, this.defaultAnswer);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsElementPrompt#getDefaultAnswer() defaultAnswer}.
   * If the value is absent the attribute has no value.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsElementPrompt withDefaultAnswer(@Nullable MsElement... elements) {
    if (elements == null) return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, this.required, this.min, this.max, this.answers, null);
    @Nullable List<MsElement> newValue = List.of(elements);
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, this.required, this.min, this.max, this.answers, newValue);
  }

  /**
   * Copy the current immutable object with elements that replace the content of {@link MsElementPrompt#getDefaultAnswer() defaultAnswer}.
   * A shallow reference equality check is used on unboxed optional value to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of defaultAnswer elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableMsElementPrompt withDefaultAnswer(@Nullable Iterable<? extends MsElement> elements) {
    if (this.defaultAnswer == elements) return this;
    @Nullable List<MsElement> newValue = elements == null ? null : (elements instanceof Collection ?List.copyOf((Collection<MsElement>) elements) : StreamSupport.stream(elements.spliterator(), false).collect(Collectors.<MsElement>toUnmodifiableList()));
    return new ImmutableMsElementPrompt(this.id, this.key, this.name, this.title, this.type, this.required, this.min, this.max, this.answers, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsElementPrompt} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsElementPrompt
        && equalTo(0, (ImmutableMsElementPrompt) another);
  }

  private boolean equalTo(int generatedHash, ImmutableMsElementPrompt another) {
    return Objects.equals(id, another.id)
        && Objects.equals(key, another.key)
        && Objects.equals(name, another.name)
        && Objects.equals(title, another.title)
        && type.equals(another.type)
        && required == another.required
        && Objects.equals(min, another.min)
        && Objects.equals(max, another.max)
        && Objects.equals(answers, another.answers)
        && Objects.equals(defaultAnswer, another.defaultAnswer);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code key}, {@code name}, {@code title}, {@code type}, {@code required}, {@code min}, {@code max}, {@code answers}, {@code defaultAnswer}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Objects.hashCode(id);
    h += (h << 5) + Objects.hashCode(key);
    h += (h << 5) + Objects.hashCode(name);
    h += (h << 5) + Objects.hashCode(title);
    h += (h << 5) + type.hashCode();
    h += (h << 5) + Boolean.hashCode(required);
    h += (h << 5) + Objects.hashCode(min);
    h += (h << 5) + Objects.hashCode(max);
    h += (h << 5) + Objects.hashCode(answers);
    h += (h << 5) + Objects.hashCode(defaultAnswer);
    return h;
  }

  /**
   * Prints the immutable value {@code MsElementPrompt} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsElementPrompt{"
        + "id=" + id
        + ", key=" + key
        + ", name=" + name
        + ", title=" + title
        + ", type=" + type
        + ", required=" + required
        + ", min=" + min
        + ", max=" + max
        + ", answers=" + answers
        + ", defaultAnswer=" + defaultAnswer
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Json-binding</em>
   */
  @Deprecated
  @JsonDeserialize
  @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsElementPrompt", generator = "Immutables")
  static final class Json implements MsElementPrompt {
    @Nullable String id;
    @Nullable String key;
    @Nullable String name;
    @Nullable String title;
    @Nullable MsPromptType type;
    boolean required;
    boolean requiredIsSet;
    @Nullable Integer min;
    @Nullable Integer max;
    @Nullable List<MsElement> answers = null;
    @Nullable List<MsElement> defaultAnswer = null;
    @JsonProperty("id")
    public void setId(@Nullable String id) {
      this.id = id;
    }
    @JsonProperty("key")
    public void setKey(@Nullable String key) {
      this.key = key;
    }
    @JsonProperty("name")
    public void setName(@Nullable String name) {
      this.name = name;
    }
    @JsonProperty("title")
    public void setTitle(@Nullable String title) {
      this.title = title;
    }
    @JsonProperty("type")
    public void setType(MsPromptType type) {
      this.type = type;
    }
    @JsonProperty("required")
    public void setRequired(boolean required) {
      this.required = required;
      this.requiredIsSet = true;
    }
    @JsonProperty("min")
    public void setMin(@Nullable Integer min) {
      this.min = min;
    }
    @JsonProperty("max")
    public void setMax(@Nullable Integer max) {
      this.max = max;
    }
    @JsonProperty("answers")
    public void setAnswers(@Nullable List<MsElement> answers) {
      this.answers = answers;
    }
    @JsonProperty("defaultAnswer")
    public void setDefaultAnswer(@Nullable List<MsElement> defaultAnswer) {
      this.defaultAnswer = defaultAnswer;
    }
    @Override
    public String getId() { throw new UnsupportedOperationException(); }
    @Override
    public String getKey() { throw new UnsupportedOperationException(); }
    @Override
    public String getName() { throw new UnsupportedOperationException(); }
    @Override
    public String getTitle() { throw new UnsupportedOperationException(); }
    @Override
    public MsPromptType getType() { throw new UnsupportedOperationException(); }
    @Override
    public boolean isRequired() { throw new UnsupportedOperationException(); }
    @Override
    public Integer getMin() { throw new UnsupportedOperationException(); }
    @Override
    public Integer getMax() { throw new UnsupportedOperationException(); }
    @Override
    public List<MsElement> getAnswers() { throw new UnsupportedOperationException(); }
    @Override
    public List<MsElement> getDefaultAnswer() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Json-binding</em>
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsElementPrompt fromJson(Json json) {
    Builder builder = ImmutableMsElementPrompt.builder();
    if (json.id != null) {
      builder.id(json.id);
    }
    if (json.key != null) {
      builder.key(json.key);
    }
    if (json.name != null) {
      builder.name(json.name);
    }
    if (json.title != null) {
      builder.title(json.title);
    }
    if (json.type != null) {
      builder.type(json.type);
    }
    if (json.requiredIsSet) {
      builder.required(json.required);
    }
    if (json.min != null) {
      builder.min(json.min);
    }
    if (json.max != null) {
      builder.max(json.max);
    }
    if (json.answers != null) {
      builder.addAllAnswers(json.answers);
    }
    if (json.defaultAnswer != null) {
      builder.addAllDefaultAnswer(json.defaultAnswer);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsElementPrompt} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsElementPrompt instance
   */
  public static ImmutableMsElementPrompt copyOf(MsElementPrompt instance) {
    if (instance instanceof ImmutableMsElementPrompt) {
      return (ImmutableMsElementPrompt) instance;
    }
    return ImmutableMsElementPrompt.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsElementPrompt ImmutableMsElementPrompt}.
   * <pre>
   * ImmutableMsElementPrompt.builder()
   *    .id(String | null) // nullable {@link MsElementPrompt#getId() id}
   *    .key(String | null) // nullable {@link MsElementPrompt#getKey() key}
   *    .name(String | null) // nullable {@link MsElementPrompt#getName() name}
   *    .title(String | null) // nullable {@link MsElementPrompt#getTitle() title}
   *    .type(almero.connector.microstrategy.client.MsPromptType) // required {@link MsElementPrompt#getType() type}
   *    .required(boolean) // optional {@link MsElementPrompt#isRequired() required}
   *    .min(Integer | null) // nullable {@link MsElementPrompt#getMin() min}
   *    .max(Integer | null) // nullable {@link MsElementPrompt#getMax() max}
   *    .addAnswers|addAllAnswers(almero.connector.microstrategy.client.MsElement) // {@link MsElementPrompt#getAnswers() answers} elements
   *    .addDefaultAnswer|addAllDefaultAnswer(almero.connector.microstrategy.client.MsElement) // {@link MsElementPrompt#getDefaultAnswer() defaultAnswer} elements
   *    .build();
   * </pre>
   * @return A new ImmutableMsElementPrompt builder
   */
  public static ImmutableMsElementPrompt.Builder builder() {
    return new ImmutableMsElementPrompt.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsElementPrompt ImmutableMsElementPrompt}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsElementPrompt", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_TYPE = 0x1L;
    private static final long OPT_BIT_REQUIRED = 0x1L;
    private long initBits = 0x1;
    private long optBits;

    private @Nullable String id;
    private @Nullable String key;
    private @Nullable String name;
    private @Nullable String title;
    private @Nullable MsPromptType type;
    private boolean required;
    private @Nullable Integer min;
    private @Nullable Integer max;
    private @Nullable List<MsElement> answers = null;
    private @Nullable List<MsElement> defaultAnswer = null;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsPrompt} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsPrompt instance) {
      Objects.requireNonNull(instance, "instance");
      from((short) 0, instance);
      return this;
    }

    /**
     * Fill a builder with attribute values from the provided {@code MsElementPrompt} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(MsElementPrompt instance) {
      Objects.requireNonNull(instance, "instance");
      from((short) 0, instance);
      return this;
    }

    private void from(short generatedBits, Object object) {
      if (object instanceof MsPrompt) {
        MsPrompt instance = (MsPrompt) object;
        if ((generatedBits & 0x8L) == 0) {
          @Nullable String nameValue = instance.getName();
          if (nameValue != null) {
            name(nameValue);
          }
          generatedBits |= 0x8L;
        }
        if ((generatedBits & 0x10L) == 0) {
          @Nullable String idValue = instance.getId();
          if (idValue != null) {
            id(idValue);
          }
          generatedBits |= 0x10L;
        }
        if ((generatedBits & 0x1L) == 0) {
          @Nullable String titleValue = instance.getTitle();
          if (titleValue != null) {
            title(titleValue);
          }
          generatedBits |= 0x1L;
        }
        if ((generatedBits & 0x2L) == 0) {
          type(instance.getType());
          generatedBits |= 0x2L;
        }
        if ((generatedBits & 0x4L) == 0) {
          required(instance.isRequired());
          generatedBits |= 0x4L;
        }
        if ((generatedBits & 0x20L) == 0) {
          @Nullable String keyValue = instance.getKey();
          if (keyValue != null) {
            key(keyValue);
          }
          generatedBits |= 0x20L;
        }
      }
      if (object instanceof MsElementPrompt) {
        MsElementPrompt instance = (MsElementPrompt) object;
        @Nullable List<MsElement> defaultAnswerValue = instance.getDefaultAnswer();
        if (defaultAnswerValue != null) {
          addAllDefaultAnswer(defaultAnswerValue);
        }
        @Nullable Integer minValue = instance.getMin();
        if (minValue != null) {
          min(minValue);
        }
        @Nullable Integer maxValue = instance.getMax();
        if (maxValue != null) {
          max(maxValue);
        }
        @Nullable List<MsElement> answersValue = instance.getAnswers();
        if (answersValue != null) {
          addAllAnswers(answersValue);
        }
        if ((generatedBits & 0x8L) == 0) {
          @Nullable String nameValue = instance.getName();
          if (nameValue != null) {
            name(nameValue);
          }
          generatedBits |= 0x8L;
        }
        if ((generatedBits & 0x10L) == 0) {
          @Nullable String idValue = instance.getId();
          if (idValue != null) {
            id(idValue);
          }
          generatedBits |= 0x10L;
        }
        if ((generatedBits & 0x1L) == 0) {
          @Nullable String titleValue = instance.getTitle();
          if (titleValue != null) {
            title(titleValue);
          }
          generatedBits |= 0x1L;
        }
        if ((generatedBits & 0x2L) == 0) {
          type(instance.getType());
          generatedBits |= 0x2L;
        }
        if ((generatedBits & 0x4L) == 0) {
          required(instance.isRequired());
          generatedBits |= 0x4L;
        }
        if ((generatedBits & 0x20L) == 0) {
          @Nullable String keyValue = instance.getKey();
          if (keyValue != null) {
            key(keyValue);
          }
          generatedBits |= 0x20L;
        }
      }
    }

    /**
     * Initializes the value for the {@link MsElementPrompt#getId() id} attribute.
     * @param id The value for id (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    public final Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    /**
     * Initializes the value for the {@link MsElementPrompt#getKey() key} attribute.
     * @param key The value for key (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("key")
    public final Builder key(@Nullable String key) {
      this.key = key;
      return this;
    }

    /**
     * Initializes the value for the {@link MsElementPrompt#getName() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link MsElementPrompt#getTitle() title} attribute.
     * @param title The value for title (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("title")
    public final Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }

    /**
     * Initializes the value for the {@link MsElementPrompt#getType() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("type")
    public final Builder type(MsPromptType type) {
      this.type = Objects.requireNonNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link MsElementPrompt#isRequired() required} attribute.
     * If not set, this attribute will have a default value as returned by the initializer of {@link MsElementPrompt#isRequired() required}.
     * @param required The value for required 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("required")
    public final Builder required(boolean required) {
      this.required = required;
      optBits |= OPT_BIT_REQUIRED;
      return this;
    }

    /**
     * Initializes the value for the {@link MsElementPrompt#getMin() min} attribute.
     * @param min The value for min (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("min")
    public final Builder min(@Nullable Integer min) {
      this.min = min;
      return this;
    }

    /**
     * Initializes the value for the {@link MsElementPrompt#getMax() max} attribute.
     * @param max The value for max (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("max")
    public final Builder max(@Nullable Integer max) {
      this.max = max;
      return this;
    }

    /**
     * Adds one element to {@link MsElementPrompt#getAnswers() answers} list.
     * @param element A answers element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAnswers(MsElement element) {
      if (this.answers == null) {
        this.answers = new ArrayList<MsElement>();
      }
      this.answers.add(Objects.requireNonNull(element, "answers element"));
      return this;
    }

    /**
     * Adds elements to {@link MsElementPrompt#getAnswers() answers} list.
     * @param elements An array of answers elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAnswers(MsElement... elements) {
      if (this.answers == null) {
        this.answers = new ArrayList<MsElement>();
      }
      for (MsElement element : elements) {
        this.answers.add(Objects.requireNonNull(element, "answers element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsElementPrompt#getAnswers() answers} list.
     * @param elements An iterable of answers elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("answers")
    public final Builder answers(@Nullable Iterable<? extends MsElement> elements) {
      if (elements == null) {
        this.answers = null;
        return this;
      }
      this.answers = new ArrayList<MsElement>();
      return addAllAnswers(elements);
    }

    /**
     * Adds elements to {@link MsElementPrompt#getAnswers() answers} list.
     * @param elements An iterable of answers elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllAnswers(Iterable<? extends MsElement> elements) {
      Objects.requireNonNull(elements, "answers element");
      if (this.answers == null) {
        this.answers = new ArrayList<MsElement>();
      }
      for (MsElement element : elements) {
        this.answers.add(Objects.requireNonNull(element, "answers element"));
      }
      return this;
    }

    /**
     * Adds one element to {@link MsElementPrompt#getDefaultAnswer() defaultAnswer} list.
     * @param element A defaultAnswer element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addDefaultAnswer(MsElement element) {
      if (this.defaultAnswer == null) {
        this.defaultAnswer = new ArrayList<MsElement>();
      }
      this.defaultAnswer.add(Objects.requireNonNull(element, "defaultAnswer element"));
      return this;
    }

    /**
     * Adds elements to {@link MsElementPrompt#getDefaultAnswer() defaultAnswer} list.
     * @param elements An array of defaultAnswer elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addDefaultAnswer(MsElement... elements) {
      if (this.defaultAnswer == null) {
        this.defaultAnswer = new ArrayList<MsElement>();
      }
      for (MsElement element : elements) {
        this.defaultAnswer.add(Objects.requireNonNull(element, "defaultAnswer element"));
      }
      return this;
    }


    /**
     * Sets or replaces all elements for {@link MsElementPrompt#getDefaultAnswer() defaultAnswer} list.
     * @param elements An iterable of defaultAnswer elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("defaultAnswer")
    public final Builder defaultAnswer(@Nullable Iterable<? extends MsElement> elements) {
      if (elements == null) {
        this.defaultAnswer = null;
        return this;
      }
      this.defaultAnswer = new ArrayList<MsElement>();
      return addAllDefaultAnswer(elements);
    }

    /**
     * Adds elements to {@link MsElementPrompt#getDefaultAnswer() defaultAnswer} list.
     * @param elements An iterable of defaultAnswer elements
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAllDefaultAnswer(Iterable<? extends MsElement> elements) {
      Objects.requireNonNull(elements, "defaultAnswer element");
      if (this.defaultAnswer == null) {
        this.defaultAnswer = new ArrayList<MsElement>();
      }
      for (MsElement element : elements) {
        this.defaultAnswer.add(Objects.requireNonNull(element, "defaultAnswer element"));
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsElementPrompt ImmutableMsElementPrompt}.
     * @return An immutable instance of MsElementPrompt
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsElementPrompt build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsElementPrompt(this);
    }

    private boolean requiredIsSet() {
      return (optBits & OPT_BIT_REQUIRED) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build MsElementPrompt, some of required attributes are not set " + attributes;
    }
  }
}
