package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

@Generated(from = "MsValuePrompt", generator = "Immutables")
public final class ImmutableMsValuePrompt implements MsValuePrompt {
  private final @Nullable String id;
  private final @Nullable String key;
  private final @Nullable String name;
  private final @Nullable String title;
  private final MsPromptType type;
  private final boolean required;
  private final MsPromptDataType dataType;
  private final @Nullable MsTypedValue min;
  private final @Nullable MsTypedValue max;
  private final @Nullable MsTypedValue defaultAnswer;
  private final @Nullable MsTypedValue answers;

  private ImmutableMsValuePrompt(Builder builder) {
    this.id = builder.id;
    this.key = builder.key;
    this.name = builder.name;
    this.title = builder.title;
    this.type = builder.type;
    this.dataType = builder.dataType;
    this.min = builder.min;
    this.max = builder.max;
    this.defaultAnswer = builder.defaultAnswer;
    this.answers = builder.answers;
    this.required = builder.requiredIsSet()
        ? builder.required
        : MsValuePrompt.super.isRequired();
  }

  private ImmutableMsValuePrompt(
      @Nullable String id,
      @Nullable String key,
      @Nullable String name,
      @Nullable String title,
      MsPromptType type,
      boolean required,
      MsPromptDataType dataType,
      @Nullable MsTypedValue min,
      @Nullable MsTypedValue max,
      @Nullable MsTypedValue defaultAnswer,
      @Nullable MsTypedValue answers) {
    this.id = id;
    this.key = key;
    this.name = name;
    this.title = title;
    this.type = type;
    this.required = required;
    this.dataType = dataType;
    this.min = min;
    this.max = max;
    this.defaultAnswer = defaultAnswer;
    this.answers = answers;
  }

  /**
   * @return id, or {@code null} if not set
   */
  @JsonProperty("id")
  @Override
  public @Nullable String getId() {
    return id;
  }

  /**
   * @return key, or {@code null} if not set
   */
  @JsonProperty("key")
  @Override
  public @Nullable String getKey() {
    return key;
  }

  /**
   * @return name, or {@code null} if not set
   */
  @JsonProperty("name")
  @Override
  public @Nullable String getName() {
    return name;
  }

  /**
   * @return title, or {@code null} if not set
   */
  @JsonProperty("title")
  @Override
  public @Nullable String getTitle() {
    return title;
  }

  /**
   * @return type
   */
  @JsonProperty("type")
  @Override
  public MsPromptType getType() {
    return type;
  }

  /**
   * @return required
   */
  @JsonProperty("required")
  @Override
  public boolean isRequired() {
    return required;
  }

  /**
   * @return dataType
   */
  @JsonProperty("dataType")
  @Override
  public MsPromptDataType getDataType() {
    return dataType;
  }

  /**
   * @return min, or {@code null} if not set
   */
  @JsonProperty("min")
  @JsonTypeInfo(
      use = JsonTypeInfo.Id.NAME,
      include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
      property = "dataType",
      visible = true,
      defaultImpl = MsJsonValue.class)
  @Override
  public @Nullable MsTypedValue getMin() {
    return min;
  }

  /**
   * @return max, or {@code null} if not set
   */
  @JsonProperty("max")
  @JsonTypeInfo(
      use = JsonTypeInfo.Id.NAME,
      include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
      property = "dataType",
      visible = true,
      defaultImpl = MsJsonValue.class)
  @Override
  public @Nullable MsTypedValue getMax() {
    return max;
  }

  /**
   * @return defaultAnswer, or {@code null} if not set
   */
  @JsonProperty("defaultAnswer")
  @JsonTypeInfo(
      use = JsonTypeInfo.Id.NAME,
      include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
      property = "dataType",
      visible = true,
      defaultImpl = MsJsonValue.class)
  @Override
  public @Nullable MsTypedValue getDefaultAnswer() {
    return defaultAnswer;
  }

  /**
   * @return answers, or {@code null} if not set
   */
  @JsonProperty("answers")
  @JsonTypeInfo(
      use = JsonTypeInfo.Id.NAME,
      include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
      property = "dataType",
      visible = true,
      defaultImpl = MsJsonValue.class)
  @Override
  public @Nullable MsTypedValue getAnswers() {
    return answers;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getId() id} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for id (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withId(@Nullable String value) {
    if (Objects.equals(this.id, value)) return this;
    return new ImmutableMsValuePrompt(
        value,
        this.key,
        this.name,
        this.title,
        this.type,
        this.required,
        this.dataType,
        this.min,
        this.max,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getKey() key} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for key (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withKey(@Nullable String value) {
    if (Objects.equals(this.key, value)) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        value,
        this.name,
        this.title,
        this.type,
        this.required,
        this.dataType,
        this.min,
        this.max,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getName() name} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withName(@Nullable String value) {
    if (Objects.equals(this.name, value)) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        value,
        this.title,
        this.type,
        this.required,
        this.dataType,
        this.min,
        this.max,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getTitle() title} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for title (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withTitle(@Nullable String value) {
    if (Objects.equals(this.title, value)) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        this.name,
        value,
        this.type,
        this.required,
        this.dataType,
        this.min,
        this.max,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getType() type} attribute.
   * A value strict equality used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for type
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withType(MsPromptType value) {
    MsPromptType newValue = Objects.requireNonNull(value, "type");
    if (this.type == newValue) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        this.name,
        this.title,
        newValue,
        this.required,
        this.dataType,
        this.min,
        this.max,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#isRequired() required} attribute.
   * A value strict equality used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for required
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withRequired(boolean value) {
    if (this.required == value) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        this.name,
        this.title,
        this.type,
        value,
        this.dataType,
        this.min,
        this.max,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getDataType() dataType} attribute.
   * A value strict equality used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for dataType
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withDataType(MsPromptDataType value) {
    MsPromptDataType newValue = Objects.requireNonNull(value, "dataType");
    if (this.dataType == newValue) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        this.name,
        this.title,
        this.type,
        this.required,
        newValue,
        this.min,
        this.max,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getMin() min} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for min (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withMin(@Nullable MsTypedValue value) {
    if (this.min == value) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        this.name,
        this.title,
        this.type,
        this.required,
        this.dataType,
        value,
        this.max,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getMax() max} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for max (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withMax(@Nullable MsTypedValue value) {
    if (this.max == value) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        this.name,
        this.title,
        this.type,
        this.required,
        this.dataType,
        this.min,
        value,
        this.defaultAnswer,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getDefaultAnswer() defaultAnswer} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for defaultAnswer (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withDefaultAnswer(@Nullable MsTypedValue value) {
    if (this.defaultAnswer == value) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        this.name,
        this.title,
        this.type,
        this.required,
        this.dataType,
        this.min,
        this.max,
        value,
        this.answers);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link MsValuePrompt#getAnswers() answers} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for answers (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableMsValuePrompt withAnswers(@Nullable MsTypedValue value) {
    if (this.answers == value) return this;
    return new ImmutableMsValuePrompt(
        this.id,
        this.key,
        this.name,
        this.title,
        this.type,
        this.required,
        this.dataType,
        this.min,
        this.max,
        this.defaultAnswer,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableMsValuePrompt} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableMsValuePrompt
        && equalTo(0, (ImmutableMsValuePrompt) another);
  }

  private boolean equalTo(int synthetic, ImmutableMsValuePrompt another) {
    return Objects.equals(id, another.id)
        && Objects.equals(key, another.key)
        && Objects.equals(name, another.name)
        && Objects.equals(title, another.title)
        && type.equals(another.type)
        && required == another.required
        && dataType.equals(another.dataType)
        && Objects.equals(min, another.min)
        && Objects.equals(max, another.max)
        && Objects.equals(defaultAnswer, another.defaultAnswer)
        && Objects.equals(answers, another.answers);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code key}, {@code name}, {@code title}, {@code type}, {@code required}, {@code dataType}, {@code min}, {@code max}, {@code defaultAnswer}, {@code answers}.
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
    h += (h << 5) + dataType.hashCode();
    h += (h << 5) + Objects.hashCode(min);
    h += (h << 5) + Objects.hashCode(max);
    h += (h << 5) + Objects.hashCode(defaultAnswer);
    h += (h << 5) + Objects.hashCode(answers);
    return h;
  }

  /**
   * Prints the immutable value {@code MsValuePrompt} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "MsValuePrompt{"
        + "id=" + id
        + ", key=" + key
        + ", name=" + name
        + ", title=" + title
        + ", type=" + type
        + ", required=" + required
        + ", dataType=" + dataType
        + ", min=" + min
        + ", max=" + max
        + ", defaultAnswer=" + defaultAnswer
        + ", answers=" + answers
        + "}";
  }

  /**
   * Utility type used to correctly read immutable object from JSON representation.
   * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonDeserialize
  @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "MsValuePrompt", generator = "Immutables")
  static final class Json implements MsValuePrompt {
    String id;
    String key;
    String name;
    String title;
    MsPromptType type;
    boolean required;
    boolean requiredIsSet;
    MsPromptDataType dataType;
    MsTypedValue min;
    MsTypedValue max;
    MsTypedValue defaultAnswer;
    MsTypedValue answers;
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
    @JsonProperty("dataType")
    public void setDataType(MsPromptDataType dataType) {
      this.dataType = dataType;
    }
    @JsonProperty("min")
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
        property = "dataType",
        visible = true,
        defaultImpl = MsJsonValue.class)
    public void setMin(@Nullable MsTypedValue min) {
      this.min = min;
    }
    @JsonProperty("max")
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
        property = "dataType",
        visible = true,
        defaultImpl = MsJsonValue.class)
    public void setMax(@Nullable MsTypedValue max) {
      this.max = max;
    }
    @JsonProperty("defaultAnswer")
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
        property = "dataType",
        visible = true,
        defaultImpl = MsJsonValue.class)
    public void setDefaultAnswer(@Nullable MsTypedValue defaultAnswer) {
      this.defaultAnswer = defaultAnswer;
    }
    @JsonProperty("answers")
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
        property = "dataType",
        visible = true,
        defaultImpl = MsJsonValue.class)
    public void setAnswers(@Nullable MsTypedValue answers) {
      this.answers = answers;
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
    public MsPromptDataType getDataType() { throw new UnsupportedOperationException(); }
    @Override
    public MsTypedValue getMin() { throw new UnsupportedOperationException(); }
    @Override
    public MsTypedValue getMax() { throw new UnsupportedOperationException(); }
    @Override
    public MsTypedValue getDefaultAnswer() { throw new UnsupportedOperationException(); }
    @Override
    public MsTypedValue getAnswers() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableMsValuePrompt fromJson(Json json) {
    Builder builder = ImmutableMsValuePrompt.builder();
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
    if (json.dataType != null) {
      builder.dataType(json.dataType);
    }
    if (json.min != null) {
      builder.min(json.min);
    }
    if (json.max != null) {
      builder.max(json.max);
    }
    if (json.defaultAnswer != null) {
      builder.defaultAnswer(json.defaultAnswer);
    }
    if (json.answers != null) {
      builder.answers(json.answers);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link MsValuePrompt} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable MsValuePrompt instance
   */
  public static ImmutableMsValuePrompt copyOf(MsValuePrompt instance) {
    if (instance instanceof ImmutableMsValuePrompt) {
      return (ImmutableMsValuePrompt) instance;
    }
    return ImmutableMsValuePrompt.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableMsValuePrompt ImmutableMsValuePrompt}.
   * <pre>
   * ImmutableMsValuePrompt.builder()
   *    .id(String | null) // nullable {@link MsValuePrompt#getId() id}
   *    .key(String | null) // nullable {@link MsValuePrompt#getKey() key}
   *    .name(String | null) // nullable {@link MsValuePrompt#getName() name}
   *    .title(String | null) // nullable {@link MsValuePrompt#getTitle() title}
   *    .type(MsPromptType) // required {@link MsValuePrompt#getType() type}
   *    .required(boolean) // optional {@link MsValuePrompt#isRequired() required}
   *    .dataType(MsPromptDataType) // required {@link MsValuePrompt#getDataType() dataType}
   *    .min(MsTypedValue | null) // nullable {@link MsValuePrompt#getMin() min}
   *    .max(MsTypedValue | null) // nullable {@link MsValuePrompt#getMax() max}
   *    .defaultAnswer(MsTypedValue | null) // nullable {@link MsValuePrompt#getDefaultAnswer() defaultAnswer}
   *    .answers(MsTypedValue | null) // nullable {@link MsValuePrompt#getAnswers() answers}
   *    .build();
   * </pre>
   * @return A new ImmutableMsValuePrompt builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableMsValuePrompt ImmutableMsValuePrompt}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "MsValuePrompt", generator = "Immutables")
  public static final class Builder {
    private static final long INIT_BIT_TYPE = 0x1L;
    private static final long INIT_BIT_DATA_TYPE = 0x2L;
    private static final long OPT_BIT_REQUIRED = 0x1L;
    private long initBits = 0x3L;
    private long optBits;

    private @Nullable String id;
    private @Nullable String key;
    private @Nullable String name;
    private @Nullable String title;
    private @Nullable MsPromptType type;
    private boolean required;
    private @Nullable MsPromptDataType dataType;
    private @Nullable MsTypedValue min;
    private @Nullable MsTypedValue max;
    private @Nullable MsTypedValue defaultAnswer;
    private @Nullable MsTypedValue answers;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code almero.connector.microstrategy.client.MsPrompt} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
  public final Builder from(MsPrompt instance) {
    Objects.requireNonNull(instance, "instance");
    from((short) 0, instance);
    return this;
  }

    /**
     * Fill a builder with attribute values from the provided {@code almero.connector.microstrategy.client.MsValuePrompt} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
  public final Builder from(MsValuePrompt instance) {
    Objects.requireNonNull(instance, "instance");
    from((short) 0, instance);
    return this;
  }

  private void from(short unused, Object object) {
    long bits = 0;
    if (object instanceof MsPrompt) {
      MsPrompt instance = (MsPrompt) object;
      if ((bits & 0x8L) == 0) {
        @Nullable String nameValue = instance.getName();
        if (nameValue != null) {
          name(nameValue);
        }
        bits |= 0x8L;
      }
      if ((bits & 0x10L) == 0) {
        @Nullable String idValue = instance.getId();
        if (idValue != null) {
          id(idValue);
        }
        bits |= 0x10L;
      }
      if ((bits & 0x1L) == 0) {
        @Nullable String titleValue = instance.getTitle();
        if (titleValue != null) {
          title(titleValue);
        }
        bits |= 0x1L;
      }
      if ((bits & 0x2L) == 0) {
        type(instance.getType());
        bits |= 0x2L;
      }
      if ((bits & 0x4L) == 0) {
        required(instance.isRequired());
        bits |= 0x4L;
      }
      if ((bits & 0x20L) == 0) {
        @Nullable String keyValue = instance.getKey();
        if (keyValue != null) {
          key(keyValue);
        }
        bits |= 0x20L;
      }
    }
    if (object instanceof MsValuePrompt) {
      MsValuePrompt instance = (MsValuePrompt) object;
      {
        @Nullable MsTypedValue defaultAnswerValue = instance.getDefaultAnswer();
        if (defaultAnswerValue != null) {
          defaultAnswer(defaultAnswerValue);
        }
      }
      {
        @Nullable MsTypedValue minValue = instance.getMin();
        if (minValue != null) {
          min(minValue);
        }
      }
      {
        @Nullable MsTypedValue maxValue = instance.getMax();
        if (maxValue != null) {
          max(maxValue);
        }
      }
      dataType(instance.getDataType());
      {
        @Nullable MsTypedValue answersValue = instance.getAnswers();
        if (answersValue != null) {
          answers(answersValue);
        }
      }
      if ((bits & 0x8L) == 0) {
        @Nullable String nameValue = instance.getName();
        if (nameValue != null) {
          name(nameValue);
        }
        bits |= 0x8L;
      }
      if ((bits & 0x10L) == 0) {
        @Nullable String idValue = instance.getId();
        if (idValue != null) {
          id(idValue);
        }
        bits |= 0x10L;
      }
      if ((bits & 0x1L) == 0) {
        @Nullable String titleValue = instance.getTitle();
        if (titleValue != null) {
          title(titleValue);
        }
        bits |= 0x1L;
      }
      if ((bits & 0x2L) == 0) {
        type(instance.getType());
        bits |= 0x2L;
      }
      if ((bits & 0x4L) == 0) {
        required(instance.isRequired());
        bits |= 0x4L;
      }
      if ((bits & 0x20L) == 0) {
        @Nullable String keyValue = instance.getKey();
        if (keyValue != null) {
          key(keyValue);
        }
        bits |= 0x20L;
      }
    }
  }

    /**
     * Initializes the optional value {@link MsValuePrompt#getId() id} to id (can be {@code null}).
     * @param id The value for id, can be {@code null}
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    public final Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    /**
     * Initializes the optional value {@link MsValuePrompt#getKey() key} to key (can be {@code null}).
     * @param key The value for key, can be {@code null}
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("key")
    public final Builder key(@Nullable String key) {
      this.key = key;
      return this;
    }

    /**
     * Initializes the optional value {@link MsValuePrompt#getName() name} to name (can be {@code null}).
     * @param name The value for name, can be {@code null}
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("name")
    public final Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the optional value {@link MsValuePrompt#getTitle() title} to title (can be {@code null}).
     * @param title The value for title, can be {@code null}
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("title")
    public final Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }

    /**
     * Initializes the value for the {@link MsValuePrompt#getType() type} attribute.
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
     * Initializes the value for the {@link MsValuePrompt#isRequired() required} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link MsValuePrompt#isRequired() required}.</em>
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
     * Initializes the value for the {@link MsValuePrompt#getDataType() dataType} attribute.
     * @param dataType The value for dataType 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("dataType")
    public final Builder dataType(MsPromptDataType dataType) {
      this.dataType = Objects.requireNonNull(dataType, "dataType");
      initBits &= ~INIT_BIT_DATA_TYPE;
      return this;
    }

    /**
     * Initializes the optional value {@link MsValuePrompt#getMin() min} to min (can be {@code null}).
     * @param min The value for min, can be {@code null}
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("min")
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
        property = "dataType",
        visible = true,
        defaultImpl = MsJsonValue.class)
    public final Builder min(@Nullable MsTypedValue min) {
      this.min = min;
      return this;
    }

    /**
     * Initializes the optional value {@link MsValuePrompt#getMax() max} to max (can be {@code null}).
     * @param max The value for max, can be {@code null}
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("max")
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
        property = "dataType",
        visible = true,
        defaultImpl = MsJsonValue.class)
    public final Builder max(@Nullable MsTypedValue max) {
      this.max = max;
      return this;
    }

    /**
     * Initializes the optional value {@link MsValuePrompt#getDefaultAnswer() defaultAnswer} to defaultAnswer (can be {@code null}).
     * @param defaultAnswer The value for defaultAnswer, can be {@code null}
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("defaultAnswer")
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
        property = "dataType",
        visible = true,
        defaultImpl = MsJsonValue.class)
    public final Builder defaultAnswer(@Nullable MsTypedValue defaultAnswer) {
      this.defaultAnswer = defaultAnswer;
      return this;
    }

    /**
     * Initializes the optional value {@link MsValuePrompt#getAnswers() answers} to answers (can be {@code null}).
     * @param answers The value for answers, can be {@code null}
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("answers")
    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
        property = "dataType",
        visible = true,
        defaultImpl = MsJsonValue.class)
    public final Builder answers(@Nullable MsTypedValue answers) {
      this.answers = answers;
      return this;
    }

    /**
     * Builds a new {@link ImmutableMsValuePrompt ImmutableMsValuePrompt}.
     * @return An immutable instance of MsValuePrompt
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableMsValuePrompt build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableMsValuePrompt(this);
    }

    private boolean requiredIsSet() {
      return (optBits & OPT_BIT_REQUIRED) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      if ((initBits & INIT_BIT_DATA_TYPE) != 0) attributes.add("dataType");
      return "Cannot build MsValuePrompt, some of required attributes are not set " + attributes;
    }
  }
}
